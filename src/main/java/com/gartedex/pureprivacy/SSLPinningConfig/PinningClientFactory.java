/*
 * Builds the OkHttp client that React Native's networking asks for, starting from
 * OkHttpClientProvider's default builder, and pins localhost only when constructed with true.
 */
package com.gartedex.pureprivacy.SSLPinningConfig;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/** React Native's HTTP client, pinned when required; the app's own pins replace this development one. */
class PinningClientFactory implements OkHttpClientFactory {
    private final boolean sslCertificateRequired;

    PinningClientFactory(boolean sslCertificateRequired) {
        this.sslCertificateRequired = sslCertificateRequired;
    }

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        OkHttpClient.Builder builder = OkHttpClientProvider.createClientBuilder();
        if (sslCertificateRequired) {
            // OkHttp then rejects a localhost connection unless a certificate in its chain has
            // this SHA-256 public-key hash; other hosts stay unpinned.
            builder.certificatePinner(new CertificatePinner.Builder()
                    .add("localhost", "sha256/slzYuyrUfotnNzQP6of6C1G38E3byZ8KU1d8zSq7r7Y=")
                    .build());
        }
        return builder.build();
    }
}
