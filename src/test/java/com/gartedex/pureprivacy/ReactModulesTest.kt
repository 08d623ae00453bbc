/*
 * Creates each React Native package's first native module and calls its methods the way the host
 * does, through call.
 */
package com.gartedex.pureprivacy

import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.modules.network.OkHttpClientProvider
import com.gartedex.pureprivacy.RNSecureApiKeys.RNSecureApiKeysPackage
import com.gartedex.pureprivacy.RNSecureRandom.RNSecureRandomPackage
import com.gartedex.pureprivacy.SSLPinningConfig.SSLPinningConfigPackage
import example.call
import example.remoteConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactModulesTest {
    private val context = BridgeReactContext(RuntimeEnvironment.getApplication())

    @Test
    fun randomBytesAsBase64() {
        val random = RNSecureRandomPackage().createNativeModules(context)[0]
        // 16 bytes make 24 Base64 characters; the last two are padding, since 16 leaves one byte
        // over a multiple of 3.
        assertTrue((random.call("generateSecureRandomAsBase64", 16) as String).matches(Regex("[\\w+/]{22}==")))
        assertEquals("", random.call("generateSecureRandomAsBase64", 0))
    }

    @Test
    fun idResolvesToItsDevelopmentValue() {
        assertEquals("mixpanel-dev", RNSecureApiKeysPackage().createNativeModules(context)[0].call("getMixPanelId"))
    }

    @Test
    fun pinningFollowsTheRemoteFlag() {
        // Without the property the remote fetch finds no file and pins are expected. A file that
        // turns ssl_certificate_required off must clear them once the package is created again.
        remoteConfig(null)
        SSLPinningConfigPackage().createNativeModules(context)
        assertTrue(OkHttpClientProvider.createClient().certificatePinner.pins.isNotEmpty())
        remoteConfig("ssl_certificate_required=false")
        SSLPinningConfigPackage().createNativeModules(context)
        assertTrue(OkHttpClientProvider.createClient().certificatePinner.pins.isEmpty())
    }
}
