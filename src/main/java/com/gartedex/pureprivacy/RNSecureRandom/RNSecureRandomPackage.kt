/*
 * Gives React Native one native module, RNSecureRandomModule, built on the given context, and no
 * view managers.
 */
package com.gartedex.pureprivacy.RNSecureRandom

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class RNSecureRandomPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext) = listOf<NativeModule>(RNSecureRandomModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<Nothing>()
}
