/*
 * Sends HTTP Basic credentials preemptively. Before a request goes out, if no auth scheme has been
 * chosen for the target yet, it looks up credentials for the target host and port and installs
 * them with a BasicScheme. This puts the Authorization header on the first request instead of
 * waiting for a 401 challenge.
 */
package com.lorsanex.meitu.net;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class CredentialsInterceptor implements HttpRequestInterceptor {
    final NewsHttpClient owner;
    CredentialsInterceptor(NewsHttpClient client) {
        owner = client;
    }
    public final void process(HttpRequest request, HttpContext context) {
        AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
        CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
        HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        // A scheme that is already set is left untouched, and when the provider has no credentials
        // the state stays empty.
        if (authState.getAuthScheme() == null) {
            AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
            Credentials credentials = credsProvider.getCredentials(authScope);
            if (credentials != null) {
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(credentials);
            }
        }
    }
}
