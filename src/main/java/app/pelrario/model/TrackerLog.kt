package app.pelrario.model

/** One blocked DNS query: the domain asked for and when, in milliseconds since the epoch. */
data class TrackerLog(val domain: String, val time: Long)
