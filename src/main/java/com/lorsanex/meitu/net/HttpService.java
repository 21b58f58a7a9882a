/*
 * Contract for the network clients: post parameters to a URL and parse the reply with a Fetcher,
 * or build a plain GET request.
 */
package com.lorsanex.meitu.net;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;

import com.lorsanex.meitu.model.ApiResult;
import com.lorsanex.meitu.fetcher.Fetcher;

public interface HttpService {

    ApiResult fetchParsed(String url, List<NameValuePair> params, Fetcher parser);

    HttpGet createGet(String url);
}
