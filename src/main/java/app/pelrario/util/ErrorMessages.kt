/*
 * Turns an error code into text; an unlisted code such as 1002 gives "Error 1002".
 */
package app.pelrario.util

object ErrorMessages {
    fun getMessage(code: Int) = when (code) {
        1001 -> "The approved-apps request failed"
        1003 -> "This app is not approved to use the SDK"
        1006 -> "Stop was called before start"
        else -> "Error $code"
    }
}
