/*
 * Supplies HTTPS settings: a hostname verifier that defers each check to HttpsURLConnection's
 * default verifier, and a socket factory whose trust manager defers every certificate check to the
 * platform's default X509 trust manager. Both methods return new objects on each call.
 */
package com.zenbelix.guess.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtil {
    /**
     * The default verifier is looked up at each verify call, not when this object is created.
     */
    public static HostnameVerifier defaultHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // 使用系统默认的主机名校验
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Builds a context with the protocol name "SSL", null key managers (left to provider defaults)
     * and TrustAllManager. Any setup failure is rethrown as an unchecked RuntimeException.
     */
    public static SSLSocketFactory defaultSocketFactory() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            final TrustManager[] trustManagerArr = new TrustManager[]{new TrustAllManager()};
            sslContext.init(null, trustManagerArr, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Forwards every check to the platform's default trust manager, so a chain the system trust
     * store rejects throws CertificateException here too.
     */
    public static class TrustAllManager implements X509TrustManager {
        // 委托给系统默认的证书校验
        private final X509TrustManager delegate = systemTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        /**
         * A null KeyStore makes the factory load the platform's default trust store, and the first
         * X509 manager found is used. If none is found, or setup fails, the error is rethrown
         * unchecked and constructing TrustAllManager fails.
         */
        private static X509TrustManager systemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
                throw new IllegalStateException("No default X509TrustManager");
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
