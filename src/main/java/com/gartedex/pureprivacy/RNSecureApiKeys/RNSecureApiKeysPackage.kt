/*
 * Gives React Native one native module, RNSecureApiKeysModule, built on the given context, and no
 * view managers.
 */
package com.gartedex.pureprivacy.RNSecureApiKeys

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class RNSecureApiKeysPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext) = listOf<NativeModule>(RNSecureApiKeysModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<Nothing>()
}
