/*
 * Gives React Native one native module, SSLPinningConfigModule, and no view managers;
 * ReactModulesTest expects that creating it sets the HTTP client's pins.
 */
package com.gartedex.pureprivacy.SSLPinningConfig

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class SSLPinningConfigPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext) = listOf<NativeModule>(SSLPinningConfigModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<Nothing>()
}
