/*
 * Holds helpers the tests share, plus a walkthrough that prints what each piece returns. call
 * invokes a native module's method with a Promise made by java.lang.reflect.Proxy. Recorder turns
 * listener callbacks into strings, and remoteConfig points the remote config read at a temporary
 * file or at none. The walkthrough prints random bytes, four keys, the pins under two remote
 * settings, and how the approved-apps check answers a Builder.
 */
package example

import app.pelrario.PelraRioManager
import app.pelrario.callback.TrackerStatusListener
import app.pelrario.error.PelraRioError
import app.pelrario.error.PelraRioException
import app.pelrario.model.TrackerLog
import app.pelrario.stub.ApprovedAppsServer
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.network.OkHttpClientProvider
import com.gartedex.pureprivacy.RNSecureApiKeys.RNSecureApiKeysPackage
import com.gartedex.pureprivacy.RNSecureRandom.RNSecureRandomPackage
import com.gartedex.pureprivacy.SSLPinningConfig.SSLPinningConfigModule
import com.gartedex.pureprivacy.SSLPinningConfig.SSLPinningConfigPackage
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import java.io.File
import java.lang.reflect.Proxy

/** Calls a @ReactMethod as React Native's host does and gives what its Promise resolves. */
fun NativeModule.call(method: String, vararg args: Any): Any? {
    var resolved: Any? = null
    val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, m, a ->
        resolved = if (m.name == "resolve") a[0] else m.name
        null
    } as Promise
    // Takes the first public method of that name with one more parameter than args, and passes the
    // Promise last; a value resolved after invoke returns is missed.
    javaClass.methods.first { it.name == method && it.parameterCount == args.size + 1 }
        .apply { isAccessible = true }.invoke(this, *args, promise)
    return resolved
}

/**
 * Events come out in call order, for example "initializing", "error 1003" or "log
 * ads.tracker.test".
 */
class Recorder : TrackerStatusListener {
    val events = mutableListOf<String>()
    override fun onInitializing() { events += "initializing" }
    override fun onStarting() { events += "starting" }
    override fun onStarted() { events += "started" }
    override fun onError(error: PelraRioError) { events += "error ${error.code}" }
    override fun onLog(log: TrackerLog) { events += "log ${log.domain}" }
}

/**
 * Null clears the property; any text goes into a new temporary file, and the property names its
 * path.
 */
fun remoteConfig(text: String?) = if (text == null) System.clearProperty("firebase.remoteconfig.file")
    else System.setProperty("firebase.remoteconfig.file", File.createTempFile("remote", "").apply { writeText(text) }.path)

/** The React Native host's part and an app's; run by `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = BridgeReactContext(getApplication())
        println("random: " + RNSecureRandomPackage().createNativeModules(context)[0].call("generateSecureRandomAsBase64", 16))
        val keys = RNSecureApiKeysPackage().createNativeModules(context)[0]
        listOf("getMixPanelId", "getFusionAuthId", "getAdjustToken", "getRevenueCatId").forEach { println("$it: " + keys.call(it)) }
        val pinning = SSLPinningConfigPackage().createNativeModules(context)[0] as SSLPinningConfigModule
        for (remote in listOf("ssl_certificate_required=false", null)) {
            remoteConfig(remote)
            pinning.fetchAndSetSSLPinningConfig()
            println("pins (${remote ?: "no remote file"}): " + OkHttpClientProvider.createClient().certificatePinner.pins)
        }

        val server = ApprovedAppsServer.start(0)
        System.setProperty("pelrario.api.url", "http://localhost:${server.address.port}/")
        val listener = Recorder()
        try {
            runBlocking { PelraRioManager.Builder(getApplication(), listener, null).build() }
        } catch (e: PelraRioException) {
            println("listener: ${listener.events}; build() threw ${e.code}: ${e.message}")
        }
        server.stop(0)
    }
}
