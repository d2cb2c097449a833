/*
 * Wraps the platform's TLS socket factory in an SSLSocketFactory of its own. The caller must
 * construct it and then call initialize(), which fills both fields. After that, every cipher-suite
 * query and every createSocket overload is passed unchanged to delegate.
 */
package com.util.glide;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL socket factory for SslOkHttpClientFactory. initialize() sets up trustManagerFactory and a TLS
 * context from it; every socket is then created by that context's factory. No certificate file is
 * named, so the trust managers come from the default trust store and the context is not read.
 */
public class TrustedSslSocketFactory extends SSLSocketFactory {
    /**
     * Public so that a caller can take the trust managers after initialize(); it is null before
     * then.
     */
    public TrustManagerFactory trustManagerFactory;
    /**
     * Null until initialize() runs; calling any forwarding method earlier throws
     * NullPointerException.
     */
    private SSLSocketFactory delegate;

    public TrustedSslSocketFactory(Context context) {
    }

    public TrustedSslSocketFactory initialize() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // init must come before getTrustManagers, which throws IllegalStateException on a factory
        // that has not been initialized.
        trustManagerFactory.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // context choose its default.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        delegate = sslContext.getSocketFactory();
        // Returning this lets construction and setup be chained in one expression.
        return this;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket s; autoClose decides whether closing the TLS
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
