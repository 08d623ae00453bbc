package app.pelrario.storage

import app.pelrario.model.TrackerLog

/** Handed in by the SDK's caller to keep the logs of blocked queries. */
interface TrackerLogStore {
    fun insert(log: TrackerLog)
    /**
     * When a store is given, the engine reads its logs only from here.
     */
    fun getAll(): List<TrackerLog>
}
