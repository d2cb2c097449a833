/*
 * Builds an OkHttpClient whose TLS connections use the socket factory and X509 trust manager from
 * TrustedSslSocketFactory, constructed with the given Context. All work happens in the
 * constructor, and getClient returns the result. The client stays null if any step throws. The
 * private helpers parse X.509 certificates from a stream into an in-memory KeyStore and derive a
 * single X509TrustManager from it.
 */
package com.util.glide;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * function: 告訴 OkHttp 使用這自行定義的憑證
 */
public final class SslOkHttpClientFactory {
    private OkHttpClient client;
    public Context context;

    public SslOkHttpClientFactory(Context context) {
        this.context = context;
        // Both start null. If either inner catch runs, these nulls reach the builder below. Any
        // exception the builder then throws is caught by the outer block, and client stays null.
        TrustedSslSocketFactory sslSocketFactory = null;
        X509TrustManager x509TrustManager = null;
        try {
            try {
                TrustedSslSocketFactory manager = new TrustedSslSocketFactory(context);
                sslSocketFactory = manager.initialize();
                // Relies on initialize() having set up trustManagerFactory. A first trust manager
                // that is not an X509TrustManager throws ClassCastException, which the outer catch
                // absorbs.
                x509TrustManager = (X509TrustManager) manager.trustManagerFactory.getTrustManagers()[0];
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, x509TrustManager)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the constructor failed to build the client.
     */
    public OkHttpClient getClient() {
        return client;
    }

    private KeyStore createKeyStore(final char[] keyStorePassword)
            throws GeneralSecurityException {
        try {
            // Loading with a null stream initialises an empty store of the platform's default
            // type. An IOException is not expected in that case, so one is rethrown as an
            // AssertionError.
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, keyStorePassword);

            return keyStore;
        } catch (final IOException ioexception) {
            throw new AssertionError(ioexception);
        }
    }

    private X509TrustManager createTrustManager(final InputStream trustedCertificatesInputStream) throws GeneralSecurityException {
        // Parses every certificate in the stream. An empty result is rejected on the next lines.
        final Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509").generateCertificates(trustedCertificatesInputStream);

        if (certificates.isEmpty())
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");

        // The same char array is used to create the store and to initialise the KeyManagerFactory
        // below.
        final char[] password = "password".toCharArray();
        final KeyStore keyStore = createKeyStore(password);
        int index = 0;

        for (final Certificate certificate : certificates) {
            // Aliases are "0", "1", "2" and so on, in the collection's iteration order. Each
            // certificate becomes a trusted entry.
            keyStore.setCertificateEntry(Integer.toString(index++), certificate);
        }

        final KeyManagerFactory keyManagerFactory
                = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        final TrustManagerFactory trustManagerFactory
                = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialised from this store, the factory's trust managers accept exactly the
        // certificates added above.
        trustManagerFactory.init(keyStore);
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Exactly one manager, and it must be an X509TrustManager. Anything else is reported with
        // the full array.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }
}
