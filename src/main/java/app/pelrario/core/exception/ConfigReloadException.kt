/*
 * Wraps any failure during the engine's reload, such as a port already taken.
 */
package app.pelrario.core.exception

class ConfigReloadException(cause: Throwable) : Exception(cause)
