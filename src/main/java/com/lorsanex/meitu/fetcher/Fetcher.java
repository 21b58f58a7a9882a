/*
 * Turns a raw response string into an ApiResult, signalling failure as ApiException or
 * ReloginException.
 */
package com.lorsanex.meitu.fetcher;

import com.lorsanex.meitu.exception.ApiException;
import com.lorsanex.meitu.exception.ReloginException;
import com.lorsanex.meitu.model.ApiResult;

public interface Fetcher {

    /**
     * 获取数据
     */
    ApiResult fetch(String string) throws ApiException, ReloginException;
}
