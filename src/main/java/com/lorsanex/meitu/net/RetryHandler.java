/*
 * Decides whether HttpClient resends a request after an IOException.
 */
package com.lorsanex.meitu.net;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * http异常重试
 */
final class RetryHandler implements HttpRequestRetryHandler {
    /**
     * 最大重试次数
     */
    private static final int MAX_RETRIES = 5;

    /**
     * executionCount is the number of attempts made so far, so with MAX_RETRIES at 5 a request
     * runs at most five times: failures at counts 1 to 4 may retry, and count 5 stops.
     */
    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        if (executionCount >= MAX_RETRIES) return false;//超过最大请求次数,就放弃请求
        if (exception instanceof NoHttpResponseException) return true; //服务器连接中断,则重连
        if (exception instanceof SSLHandshakeException) return false; //SSL握手异常不重连
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        // After other errors, requests with a body are not resent because resending could repeat
        // their effect; a dropped response, checked above, is retried for any request.
        return !(request instanceof HttpEntityEnclosingRequest);
    }
}
