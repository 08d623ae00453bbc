/*
 * Exposes four promise-based getters to React Native under the name RNSecureApiKeys. Each one
 * takes a Base64 string from the native library, decodes it to bytes, reads those bytes as UTF-8
 * and XORs the text with a short key that is also fetched natively. The constructor loads the
 * library before any native declaration below can be called through this instance.
 */
package com.gartedex.pureprivacy.RNSecureApiKeys;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.nio.charset.StandardCharsets;

public class RNSecureApiKeysModule extends ReactContextBaseJavaModule {
    public RNSecureApiKeysModule(ReactApplicationContext context) {
        super(context);
        System.loadLibrary("native-lib");
    }

    @Override
    public String getName() {
        return "RNSecureApiKeys";
    }

    /**
     * Each native getter returns a String. The four value getters are overloaded by the React
     * methods of the same name, which differ only in taking a Promise.
     */
    public native String getXorKey();
    public native String getMixPanelId();
    public native String getFusionAuthId();
    public native String getAdjustToken();
    public native String getRevenueCatId();

    // XORs each character with the first three characters of the native key, cycling through them.
    public String encryptDecrypt(String input) {
        String xorKey = getXorKey();
        // The key must have at least three characters, or charAt throws
        // StringIndexOutOfBoundsException; any characters after the third are ignored.
        char[] key = {xorKey.charAt(0), xorKey.charAt(1), xorKey.charAt(2)};
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < input.length(); ++i) {
            // The key index cycles 0, 1, 2, so for i = 4 the character is XORed with key[1]. Since
            // XOR undoes itself, running this twice on a string gives it back, so one method
            // serves both directions.
            str.append((char)(input.charAt(i) ^ key[i % key.length]));
        }

        return str.toString();
    }

    @ReactMethod
    public void getMixPanelId(Promise promise) {
        // The decoded bytes are read as UTF-8 before the XOR pass.
        byte[] ret_array = Base64.decode(getMixPanelId(), Base64.DEFAULT);
        String result = encryptDecrypt(new String(ret_array, StandardCharsets.UTF_8));
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException before this line, so
        // the promise is neither resolved nor rejected.
        promise.resolve(result);
    }

    @ReactMethod
    public void getFusionAuthId(Promise promise) {
        byte[] ret_array = Base64.decode(getFusionAuthId(), Base64.DEFAULT);
        String result = encryptDecrypt(new String(ret_array, StandardCharsets.UTF_8));
        promise.resolve(result);
    }

    @ReactMethod
    public void getAdjustToken(Promise promise) {
        byte[] ret_array = Base64.decode(getAdjustToken(), Base64.DEFAULT);
        String result = encryptDecrypt(new String(ret_array, StandardCharsets.UTF_8));
        promise.resolve(result);
    }

    @ReactMethod
    public void getRevenueCatId(Promise promise) {
        byte[] ret_array = Base64.decode(getRevenueCatId(), Base64.DEFAULT);
        String result = encryptDecrypt(new String(ret_array, StandardCharsets.UTF_8));
        promise.resolve(result);
    }
}
