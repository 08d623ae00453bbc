/*
 * A code with its message, either as data for onError or as a thrown exception.
 */
package app.pelrario.error

data class PelraRioError(val code: Int, val message: String)

class PelraRioException(val code: Int, message: String, cause: Throwable?) : Exception(message, cause)
