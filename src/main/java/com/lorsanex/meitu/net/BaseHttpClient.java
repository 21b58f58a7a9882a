package com.lorsanex.meitu.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Http请求基础类
 */
public abstract class BaseHttpClient implements HttpService {

    protected static final Logger logger = Logger.getLogger(BaseHttpClient.class.getCanonicalName());
    private static HttpRequestRetryHandler retryHandler;//请求异常重试Handler
    private final DefaultHttpClient httpClient;
    private final String appName;


    public BaseHttpClient(DefaultHttpClient httpClient, String appName) {
        this.httpClient = httpClient;
        if (appName != null)
            this.appName = appName;
        else
            this.appName = "com.findfriend";
    }

    /**
     * 生成Post请求对象
     */
    public static HttpPost buildPost(String url,
                                     List<NameValuePair> postParameters) {
        HttpPost post = new HttpPost(url);
        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                    postParameters, HTTP.UTF_8);
            post.setEntity(formEntity);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }
        return post;
    }

    static {
        retryHandler = new RetryHandler();
    }

    /**
     * 初始化<code>httpClient</code>
     *
     * @return Httpclient对象
     */
    public static final DefaultHttpClient createHttpClient() {
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        // Register the "http" protocol scheme, it is required
        // by the default operator to look up socket factories.
        PlainSocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));

        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.

        HttpParams params = new BasicHttpParams();
        // Disable stale connection check
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 60 * 1000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Set the maximum number of connections.
        ConnManagerParams.setMaxTotalConnections(params, 800);
        // Set the timeout for obtaining a connection from the manager
        ConnManagerParams.setTimeout(params, 10 * 1000);
        // Set default maximum connections per host
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(400));
        HttpClientParams.setRedirecting(params, false);

        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                params, supportedSchemes);
        DefaultHttpClient dhc = new DefaultHttpClient(ccm, params);
        dhc.setHttpRequestRetryHandler(retryHandler);
        HttpProtocolParams.setUseExpectContinue(dhc.getParams(), false);
        return dhc;
    }

    /**
     * 执行Http请求
     */
    public final HttpResponse execute(HttpRequestBase httpRequest) {
        try {
            try {
                httpClient.getConnectionManager().closeExpiredConnections();
                return httpClient.execute(httpRequest);
            } catch (IOException e) {
                httpRequest.abort();
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * 生成Get请求对象
     */
    @Override
    public final HttpGet createGet(String url) {
        return new HttpGet(url);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
