/*
 * Fetches update information. It owns one pooled HttpClient, wraps it in a NewsHttpClient, and
 * casts each parsed result to UpdateInfo.
 */
package com.lorsanex.meitu.net;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.lorsanex.meitu.exception.ReloginException;
import com.lorsanex.meitu.model.UpdateInfo;
import com.lorsanex.meitu.fetcher.UpdateFetcher;

public final class NewsClient {
    private final HttpService service;

    public NewsClient(String appName) {
        service = new NewsHttpClient(httpClient, appName);
    }

    /**
     * Field initializers run before the constructor body, so this client already exists when the
     * constructor hands it to NewsHttpClient, even though it is declared below.
     */
    public final DefaultHttpClient httpClient = BaseHttpClient.createHttpClient();

    // NewsHttpClient rethrows its IOException and ReloginException undeclared; declared here for the callers
    public final UpdateInfo fetch(String url, List<NameValuePair> params) throws IOException, ReloginException {
        // The cast throws ClassCastException if the fetcher returns another ApiResult type; a null
        // result passes through.
        return (UpdateInfo) this.service.fetchParsed(url, params, new UpdateFetcher());
    }

    public final HttpGet createGet(String url) {
        HttpGet get = this.service.createGet(url);
        get.addHeader("Accept-Encoding", "gzip,deflate");
        return get;
    }
}
