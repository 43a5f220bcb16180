/*
 * Checks a host name against a TLS session by handing both to the platform's default
 * HttpsURLConnection verifier, which is read once when the class loads.
 */
package com.selveno.common.net.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class UnSafeHostnameVerifier implements HostnameVerifier {

    /**
     * Read once during class initialization. A default verifier installed later with
     * setDefaultHostnameVerifier is not picked up by this class.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        return PLATFORM_VERIFIER.verify(host, session);
    }
}
