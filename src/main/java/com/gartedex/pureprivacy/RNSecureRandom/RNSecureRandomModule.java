/*
 * Gives React Native, under the name RNSecureRandom, a requested number of random bytes as one
 * Base64 string without line breaks. PRNGFixes.apply() runs in the constructor, before this
 * instance serves any request.
 */
package com.gartedex.pureprivacy.RNSecureRandom;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.SecureRandom;

class RNSecureRandomModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;


  public RNSecureRandomModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    PRNGFixes.apply();
  }

  @Override
  public String getName() {
    return "RNSecureRandom";
  }

  @ReactMethod
  public void generateSecureRandomAsBase64(int length, Promise promise) {
    SecureRandom random = new SecureRandom();
    // length counts bytes, not Base64 characters, so 16 bytes encode to 24 characters. A negative
    // length throws NegativeArraySizeException, and zero resolves an empty string.
    byte[] bytes = new byte[length];
    random.nextBytes(bytes);
    promise.resolve(Base64.encodeToString(bytes, Base64.NO_WRAP));
  }

}
