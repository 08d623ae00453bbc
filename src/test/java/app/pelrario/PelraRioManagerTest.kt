/*
 * Runs PelraRioManager against ApprovedAppsServer on a free port. It checks the approved-apps
 * check's two refusals, then gets past the check and drives the DNS proxy with hand-built UDP
 * queries.
 */
package app.pelrario

import app.pelrario.core.exception.ConfigReloadException
import app.pelrario.core.service.PelraRioService
import app.pelrario.error.PelraRioException
import app.pelrario.stub.ApprovedAppsServer
import example.Recorder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PelraRioManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val listener = Recorder()
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.
     */
    private val server = ApprovedAppsServer.start(0)
    private val builder = PelraRioManager.Builder(context, listener, null)

    @After
    fun stopServer() = server.stop(0)

    private fun build(path: String): Int {
        // ApiProvider reads this property on every build, so each call can aim at a different
        // path.
        System.setProperty("pelrario.api.url", "http://localhost:${server.address.port}/$path")
        return assertThrows(PelraRioException::class.java) { runBlocking { builder.build() } }.code
    }

    @Test
    fun approvedAppsCheckRefuses() {
        // At / the request reaches /approved-apps and gets an empty allowed_apps list, hence 1003;
        // under missing/ it gets a 404, hence 1001.
        assertEquals(1003, build(""))
        assertEquals(listOf("initializing", "error 1003"), listener.events)
        assertEquals(1001, build("missing/"))
    }

    private fun DatagramSocket.ask(port: Int, name: String): ByteArray {
        // Each label becomes its length as one char followed by its text, so ads becomes the bytes
        // 3, a, d, s.
        val labels = name.split('.').joinToString("") { it.length.toChar() + it }.toByteArray()
        // Id 0x1234, flags 0x0100 asking for recursion, and one question; after the name come its
        // zero byte, type A and class IN.
        val query = byteArrayOf(0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0) + labels + byteArrayOf(0, 0, 1, 0, 1)
        send(DatagramPacket(query, query.size, InetAddress.getLoopbackAddress(), port))
        return DatagramPacket(ByteArray(512), 512).also { receive(it) }.run { data.copyOf(length) }
    }

    @Test
    fun proxyBlocksTrackersBehindTheCheck() {
        build("")
        val logger = builder.javaClass.getDeclaredField("logger").apply { isAccessible = true }.get(builder)
        // build() refuses, so the manager comes from its private four-argument constructor, with
        // the builder's logger, a preferences file and no log store.
        val manager = PelraRioManager::class.java.declaredConstructors.first { it.parameterCount == 4 }
            .apply { isAccessible = true }
            .newInstance(context, logger, context.getSharedPreferences("com.atom.pelrario.pref", 0), null) as PelraRioManager
        manager.addStatusListener(listener)
        manager.stop()
        assertEquals("error 1006", listener.events.last())

        val client = DatagramSocket().apply { soTimeout = 5000 }
        val upstream = DatagramSocket()
        // Upstream echoes one datagram back to its sender, so a forwarded query comes back
        // unchanged.
        thread { DatagramPacket(ByteArray(512), 512).apply { upstream.receive(this); upstream.send(this) } }
        // Binding a socket and closing it at once finds a port that is very likely free for the
        // proxy to take.
        val port = DatagramSocket().use { it.localPort }
        val config = PelraRioConfig(listOf("tracker.test"), port, "localhost", upstream.localPort)
        manager.start(config)
        Robolectric.buildService(PelraRioService::class.java).create()
        assertSame(manager, PelraRioManager.getInstance())

        val blocked = client.ask(port, "ads.tracker.test")
        assertArrayEquals(byteArrayOf(0x12, 0x34, 0x81.toByte(), 0x83.toByte()), blocked.copyOf(4))
        assertEquals("log ads.tracker.test", listener.events.last())
        assertEquals(1, PelraRioManager.getBlockedDomainCount(context))
        assertEquals("ads.tracker.test", manager.getLogs().single().domain)
        assertArrayEquals(byteArrayOf(0x12, 0x34, 1, 0), client.ask(port, "example.test").copyOf(4)) // upstream's echo

        manager.stop()
        assertFalse(manager.isRunning())
        manager.start(null)
        // The client already holds that port, so binding there fails inside reload.
        assertThrows(ConfigReloadException::class.java) { manager.reloadConfig(config.copy(port = client.localPort)) }
        PelraRioManager.resetBlockedDomainCount(context)
        assertEquals(0, PelraRioManager.getBlockedDomainCount(context))
    }
}
