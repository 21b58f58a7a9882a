/*
 * Posts form parameters to a fixed API host and turns the response into an ApiResult. Each request
 * carries browser-like headers and a session cookie built from the stored token. The status code
 * then decides between parsing the body with the caller's Fetcher and throwing an exception that
 * describes the failure. The constructor hooks a CredentialsInterceptor into the shared client, so
 * Basic credentials go out with every request.
 */
package com.lorsanex.meitu.net;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.lorsanex.meitu.exception.ReloginException;
import com.lorsanex.meitu.exception.NetworkException;
import com.lorsanex.meitu.exception.UnauthorizedException;
import com.lorsanex.meitu.model.ApiResult;
import com.lorsanex.meitu.fetcher.Fetcher;
import com.lorsanex.meitu.prefs.Prefs;

public final class NewsHttpClient extends BaseHttpClient {
    private HttpRequestInterceptor interceptor = new CredentialsInterceptor(this);

    public NewsHttpClient(DefaultHttpClient httpClient, String appName) {
        super(httpClient, appName);
        // Index 0 puts this interceptor first, and every new instance adds another one to the same
        // client.
        httpClient.addRequestInterceptor(interceptor, 0);
    }


    @Override
    public final ApiResult fetchParsed(String url,
                                       List<NameValuePair> params, Fetcher fetcher) {
        try {
            HttpEntity entity;
            HttpResponse httpResponse;
            HttpRequestBase request = buildPost("http://api.photos.example/" + url, params);
            request.addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0");
            request.setHeader("Accept-Encoding", "gzip,deflate");
            request.setHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            request.setHeader("Cookie", "GSID=" + Prefs.getPrefs().getString("token", ""));
            // execute aborts the request on IOException and rethrows it unchecked.
            httpResponse = execute(request);


            switch (httpResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    entity = httpResponse.getEntity();
                    // A 200 response with no body yields null instead of calling the fetcher.
                    if (entity == null) {
                        return null;
                    } else {
                        String str = EntityUtils.toString(entity,"UTF-8");
                        return fetcher.fetch(str);
                    }
                case HttpStatus.SC_UNAUTHORIZED:
                    // The error body is consumed so that the pooled connection is released before
                    // the exception is thrown.
                    httpResponse.getEntity().consumeContent();
                    throw new UnauthorizedException("网络站点访问未经授权");
                case HttpStatus.SC_NOT_FOUND:
                    httpResponse.getEntity().consumeContent();
                    throw new NetworkException("网络地址错误");
                // createHttpClient turns redirects off, so a 302 arrives here and is treated as a
                // session that needs a new login.
                case HttpStatus.SC_MOVED_TEMPORARILY:
                    httpResponse.getEntity().consumeContent();
                    throw new ReloginException("服务器内部错误");
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    httpResponse.getEntity().consumeContent();
                    throw new NetworkException("服务器内部错误");
                default:
                    httpResponse.getEntity().consumeContent();
                    throw new NetworkException("连接服务器错误，请稍候.");
            }
        } catch (Throwable t) {
            // Every failure, checked or not, escapes undeclared through sneakyThrow, which is why
            // NewsClient declares IOException and ReloginException.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
