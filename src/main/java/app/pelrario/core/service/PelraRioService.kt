/*
 * Keeps the running service in instance between onCreate and onDestroy, and in engine the engine
 * that last started it. onBind gives null, so the service is only started. Without an engine the
 * listeners come back empty and the manager null.
 */
package app.pelrario.core.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.pelrario.PelraRioEngine

class PelraRioService : Service() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    fun getStatusListeners() = engine?.statusListeners.orEmpty()

    fun getPelraRioManager() = engine?.manager

    companion object {
        private var instance: PelraRioService? = null
        internal var engine: PelraRioEngine? = null

        fun getInstance() = instance
    }
}
