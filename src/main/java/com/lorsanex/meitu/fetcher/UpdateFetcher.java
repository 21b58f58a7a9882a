package com.lorsanex.meitu.fetcher;

import com.lorsanex.meitu.model.ApiResult;
import com.lorsanex.meitu.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckVersionFetcher Json解析
 *
 */
public final class UpdateFetcher extends BaseFetcher {

    @Override
    protected final ApiResult parse(String string) throws JSONException {
        UpdateInfo spokesmanInfo = new UpdateInfo();
        JSONObject json = new JSONObject(string);
        spokesmanInfo.setCode(BaseFetcher.getJsonString(json, "code"));
        spokesmanInfo.setMessage(BaseFetcher.getJsonString(json, "message"));
        spokesmanInfo.setUrl(BaseFetcher.getJsonString(json, "url"));
        spokesmanInfo.setVersion(BaseFetcher.getJsonString(json, "version"));
        spokesmanInfo.setDescription(BaseFetcher.getJsonString(json, "description"));
        return spokesmanInfo;
    }

}
