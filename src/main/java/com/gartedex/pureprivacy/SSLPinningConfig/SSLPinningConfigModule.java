/*
 * Reads from Firebase Remote Config whether certificate pinning is required, then installs a
 * matching PinningClientFactory as the OkHttp client factory for React Native networking. The
 * fetch runs once when the module is built and again each time JavaScript calls
 * fetchAndSetSSLPinningConfig. Each completion replaces the factory.
 */
package com.gartedex.pureprivacy.SSLPinningConfig;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SSLPinningConfigModule extends ReactContextBaseJavaModule {

    public SSLPinningConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
        fetchAndSetSSLPinningConfig();
    }

    @Override
    public String getName() {
        return "SSLPinningConfigModule";
    }

    @ReactMethod
    public void fetchAndSetSSLPinningConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // fetchAndActivate is asynchronous, so the factory is set inside the listener; clients
        // created before it completes use the factory that was set earlier.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                        // Stays true unless the fetch succeeds. Only then is the remote flag read, so
                        // pinning stays required by default.
                        boolean sslCertificateRequired = true;
                        if (task.isSuccessful()) {
                            sslCertificateRequired = remoteConfig.getBoolean("ssl_certificate_required");
                        }

                        // This runs on both outcomes, so a failed fetch still installs a factory
                        // with the flag true.
                        OkHttpClientProvider.setOkHttpClientFactory(new PinningClientFactory(sslCertificateRequired));
                });
    }
}
