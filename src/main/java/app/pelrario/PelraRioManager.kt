/*
 * Wraps a tracker-blocking engine behind a manager that can only be created through Builder, which
 * first asks a remote API whether the host package is approved and throws a coded error otherwise.
 * Once the manager is built, start creates PelraRioEngine lazily with the listener list and log
 * store, and later calls restart that same engine. Stop, reload, logs and running state all go to
 * that engine. The Builder's logger passes each tracker log to the listeners held by
 * PelraRioService and counts blocked domains in a private preference file that the companion
 * functions read and clear.
 */
package app.pelrario

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.pelrario.model.TrackerLog
import app.pelrario.core.service.PelraRioService
import app.pelrario.core.exception.ConfigReloadException
import app.pelrario.error.PelraRioError
import app.pelrario.error.PelraRioException
import app.pelrario.callback.TrackerLogger
import app.pelrario.callback.TrackerStatusListener
import app.pelrario.storage.TrackerLogStore
import app.pelrario.util.ErrorMessages
import app.pelrario.remote.api.ApiProvider
import app.pelrario.remote.api.service.ApprovedAppsApi

class PelraRioManager private constructor(
    private val context: Context,
    private val logger: TrackerLogger,
    private var pref: SharedPreferences,
    private val trackerLogStore: TrackerLogStore?
) {
    private var engine: PelraRioEngine? = null
    /**
     * This same list object is handed to the engine when it is created.
     */
    private var statusListeners: ArrayList<TrackerStatusListener> = arrayListOf()

    fun addStatusListener(statusListener: TrackerStatusListener) {
        // Duplicates are skipped through an equals check.
        if (!statusListeners.contains(statusListener)) statusListeners.add(statusListener)
    }

    private var config: PelraRioConfig? = null // Last config passed to start or reloadConfig

    fun start(config: PelraRioConfig?) {

        // A null argument keeps the previous config, so start(null) reuses the last one.
        if (config != null) { this.config = config}

        // Stop never clears engine, so every start after the first restarts it without firing
        // onStarting or onStarted again.
        if (engine != null) {
            engine!!.start()
            return
        }

        statusListeners.forEach { it.onStarting() }

        engine = PelraRioEngine(context, logger, statusListeners, this, this.trackerLogStore)

        statusListeners.forEach { it.onStarted() }
    }

    fun stop() {
        // Calling stop before any start reports error 1006 to the listeners instead of throwing.
        if (engine == null)  {
            statusListeners.forEach {
                it.onError(PelraRioError(1006,
                    ErrorMessages.getMessage(1006)))
            }
            return
        }
        engine!!.stop()
    }

    /**
     * Returns an empty list until start has created an engine.
     */
    fun getLogs() = engine?.getLogs() ?: emptyList()

    fun getConfig() = config

    fun isRunning(): Boolean = engine?.isRunning()?: false

    @Throws(ConfigReloadException::class)
    fun reloadConfig(config: PelraRioConfig?) {
        // Follows the same null rule as start; when no engine exists yet, only the stored config
        // changes.
        if (config != null) { this.config = config }
        engine?.reload()
    }


    class Builder(
        private val context: Context,
        private val statusListener: TrackerStatusListener,
        private val trackerLogStore: TrackerLogStore?
    ) {
        private lateinit var logger: TrackerLogger
        /**
         * The file name and key must match the companion functions that read and reset the
         * counter.
         */
        private val pref: SharedPreferences =
            context.getSharedPreferences("com.atom.pelrario.pref", Context.MODE_PRIVATE)

        /**
         * Suspends because initializeSdk makes a network call; logger is assigned first because
         * the manager constructor reads that lateinit property.
         */
        suspend fun build(): PelraRioManager {


            logger = object : TrackerLogger {
                override fun log(txt: String) {
                    Log.e("DNSProxy-logger", txt)
                }

                override fun logWarning(txt: String) {
                    Log.e("DNSProxy-logger", txt)
                }

                override fun logException(excp: Exception) {
                    Log.e("DNSProxy-logger", excp.toString())
                }

                override fun logTrackerLog(tLog: TrackerLog) {
                    // Requires a live PelraRioService, since the !! throws when getInstance
                    // returns null.
                    val statusListeners = PelraRioService.getInstance()!!.getStatusListeners()
                    statusListeners.forEach{
                        it.onLog(tLog)
                    }
                    // Update blocked domain count in preference
                    val editor = pref.edit()
                    // Increments the stored count, for example 4 becomes 5; apply writes it
                    // asynchronously.
                    val counter = pref.getInt("blockedDomainCount", 0)
                    editor.putInt("blockedDomainCount", counter + 1)
                    editor.apply()
                }

                override fun close() {
                    Log.e("DNSProxy-logger", "close logger")
                }
            }

            return initializeSdk()

        }

        private suspend fun initializeSdk(): PelraRioManager {
            statusListener.onInitializing()

            val service =
                ApiProvider.getInstance().getService(ApprovedAppsApi::class.java)
            val response = service.getApprovedApps()
            if (response.isSuccessful) {
                val body = response.body()!!
                // The app counts as approved if its package is in allowed_apps or equals the demo
                // package name.
                val isValidApp: Boolean = body.allowed_apps.contains(context.packageName) || context.packageName == "com.pelrario.demoapplication"
                if (!isValidApp) {
                    statusListener.onError(PelraRioError(1003, ErrorMessages.getMessage(
                        1003)))
                    throw PelraRioException(1003, ErrorMessages.getMessage(
                        1003), Exception(response.errorBody().toString()))
                }
            } else {
                // A non-success HTTP response reports 1001 to the listener before throwing.
                statusListener.onError(PelraRioError(1001, ErrorMessages.getMessage(
                    1001)))
                throw PelraRioException(1001, ErrorMessages.getMessage(
                    1001), Exception(response.errorBody().toString()))
            }

            // The Builder's listener becomes the first registered listener.
            return PelraRioManager(context, logger, pref, trackerLogStore).apply {
                addStatusListener(statusListener)
            }
        }

    }

    companion object
    {
        fun getBlockedDomainCount(context: Context) =
            context.getSharedPreferences("com.atom.pelrario.pref", Context.MODE_PRIVATE).getInt("blockedDomainCount", 0)

        fun getInstance(): PelraRioManager? {
            // Returns null when the service is not running.
            return PelraRioService.getInstance()?.getPelraRioManager()
        }

        fun resetBlockedDomainCount(context: Context) {
            val pref = context.getSharedPreferences("com.atom.pelrario.pref", Context.MODE_PRIVATE)
            val editor = pref.edit()
            // Removing the key makes getBlockedDomainCount fall back to 0.
            editor.remove("blockedDomainCount")
            editor.apply()
        }
    }
}
