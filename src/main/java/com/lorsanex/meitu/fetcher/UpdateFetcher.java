/*
 * Builds an UpdateInfo from a JSON response body by copying the code, message, url, version and
 * description keys as strings.
 */
package com.lorsanex.meitu.fetcher;

import com.lorsanex.meitu.model.ApiResult;
import com.lorsanex.meitu.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UpdateFetcher Json解析
 *
 */
public final class UpdateFetcher extends BaseFetcher {

    @Override
    protected final ApiResult parse(String string) throws JSONException {
        UpdateInfo updateInfo = new UpdateInfo();
        // Invalid JSON throws here, and BaseFetcher.fetch turns that into ApiException or
        // ReloginException; absent keys just become empty strings.
        JSONObject json = new JSONObject(string);
        updateInfo.setCode(BaseFetcher.getJsonString(json, "code"));
        updateInfo.setMessage(BaseFetcher.getJsonString(json, "message"));
        updateInfo.setUrl(BaseFetcher.getJsonString(json, "url"));
        updateInfo.setVersion(BaseFetcher.getJsonString(json, "version"));
        updateInfo.setDescription(BaseFetcher.getJsonString(json, "description"));
        return updateInfo;
    }

}
