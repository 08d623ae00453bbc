/*
 * Serves DNS on the loopback address: a thread answers each query with NXDOMAIN for a blocked
 * name, and otherwise relays the upstream server's reply. Blocked names go to the caller's
 * TrackerLogStore, or to an in-memory list when none was given, and to the logger. start, stop and
 * reload each close the socket and thread first. Construction already starts the engine and
 * publishes it to PelraRioService.
 */
package app.pelrario

import android.content.Context
import android.content.Intent
import app.pelrario.callback.TrackerLogger
import app.pelrario.callback.TrackerStatusListener
import app.pelrario.core.exception.ConfigReloadException
import app.pelrario.core.service.PelraRioService
import app.pelrario.model.TrackerLog
import app.pelrario.storage.TrackerLogStore
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** DNS proxy: a blocked domain, or a name under one, is logged and answered NXDOMAIN; the rest goes upstream. */
class PelraRioEngine(
    private val context: Context,
    private val logger: TrackerLogger,
    val statusListeners: List<TrackerStatusListener>,
    val manager: PelraRioManager,
    private val trackerLogStore: TrackerLogStore?
) {
    private val logs = CopyOnWriteArrayList<TrackerLog>()
    private var socket: DatagramSocket? = null
    private var serving: Thread? = null

    init {
        start()
    }

    fun start() {
        close()
        bind(manager.getConfig() ?: return)
        PelraRioService.engine = this
        context.startService(Intent(context, PelraRioService::class.java))
    }

    fun stop() {
        close()
        context.stopService(Intent(context, PelraRioService::class.java))
    }

    fun isRunning() = socket?.isClosed == false

    fun getLogs(): List<TrackerLog> = trackerLogStore?.getAll() ?: logs

    fun reload() {
        if (!isRunning()) return
        close()
        try {
            // If binding fails, such as on a port already taken, the engine stays closed.
            bind(manager.getConfig()!!)
        } catch (e: Exception) {
            throw ConfigReloadException(e)
        }
    }

    // The port is free again only once the serving thread has left receive(); a listener that
    // stops the engine from onLog runs on that thread, which is not in receive() and can't wait on itself.
    private fun close() {
        socket?.close()
        if (serving != Thread.currentThread()) serving?.join()
    }

    private fun bind(config: PelraRioConfig) {
        val server = DatagramSocket(config.port, InetAddress.getLoopbackAddress())
        socket = server
        serving = thread { serve(server, config) }
    }

    private fun serve(server: DatagramSocket, config: PelraRioConfig) {
        // Closing the socket makes receive throw and ends the loop; that exception goes unlogged
        // because the socket is closed by then.
        while (!server.isClosed) try {
            val packet = DatagramPacket(ByteArray(512), 512)
            server.receive(packet)
            val query = packet.data.copyOf(packet.length)
            val (name, end) = readName(query)
            // With tracker.test blocked, tracker.test and ads.tracker.test match but
            // badtracker.test does not, because the suffix must follow a dot.
            val answer = if (config.blockedDomains.any { name == it || name.endsWith(".$it") }) {
                val trackerLog = TrackerLog(name, System.currentTimeMillis())
                // insert yields Unit, not null, so the list is used only when no store was given.
                trackerLogStore?.insert(trackerLog) ?: logs.add(trackerLog)
                logger.logTrackerLog(trackerLog)
                nxdomain(query, end)
            } else {
                forward(query, config)
            }
            server.send(DatagramPacket(answer, answer.size, packet.socketAddress))
        } catch (e: Exception) {
            if (!server.isClosed) logger.logException(e)
        }
    }

    private fun readName(query: ByteArray): Pair<String, Int> {
        val labels = mutableListOf<String>()
        var i = 12
        while (query[i] > 0) {
            labels += String(query, i + 1, query[i].toInt())
            i += query[i] + 1
        }
        // For ads.tracker.test the lengths 3, 7 and 4 sit at 12, 16 and 24 and the zero at 29, so
        // end is 34: past the zero and the 4 bytes of type and class.
        return labels.joinToString(".").lowercase() to i + 5
    }

    private fun nxdomain(query: ByteArray, end: Int): ByteArray {
        val answer = query.copyOf(end)
        // Sets the response bit, NXDOMAIN with recursion available, and zero record counts, so
        // flags 0x01 0x00 come back as 0x81 0x83.
        answer[2] = (answer[2].toInt() or 0x80).toByte()
        answer[3] = 0x83.toByte()
        answer.fill(0, 6, 12)
        return answer
    }

    private fun forward(query: ByteArray, config: PelraRioConfig): ByteArray = DatagramSocket().use {
        // A silent upstream times out after 5 seconds; serve logs the exception and the client
        // gets no reply.
        it.soTimeout = 5000
        it.send(DatagramPacket(query, query.size, InetAddress.getByName(config.upstreamHost), config.upstreamPort))
        val answer = DatagramPacket(ByteArray(4096), 4096)
        it.receive(answer)
        answer.data.copyOf(answer.length)
    }
}
