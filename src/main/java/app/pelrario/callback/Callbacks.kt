/*
 * TrackerStatusListener receives lifecycle stages, errors and each blocked query. TrackerLogger
 * takes text, warnings and exceptions, and the engine sends it serving errors and blocked queries.
 */
package app.pelrario.callback

import app.pelrario.error.PelraRioError
import app.pelrario.model.TrackerLog

/** Handed in by the SDK's caller. */
interface TrackerStatusListener {
    fun onInitializing()
    fun onStarting()
    fun onStarted()
    fun onError(error: PelraRioError)
    fun onLog(log: TrackerLog)
}

interface TrackerLogger {
    fun log(txt: String)
    fun logWarning(txt: String)
    fun logException(excp: Exception)
    fun logTrackerLog(tLog: TrackerLog)
    fun close()
}
