/*
 * Turns a response string into an ApiResult by handing it to a subclass's parse and mapping the
 * failures. I/O errors become ApiException. JSON errors become ReloginException when the body's
 * code field reads 10, and ApiException otherwise. getJsonString gives subclasses a lookup that
 * returns an empty string instead of null.
 */
package com.lorsanex.meitu.fetcher;

import com.lorsanex.meitu.exception.ApiException;
import com.lorsanex.meitu.exception.ReloginException;
import com.lorsanex.meitu.model.ApiResult;

import java.io.IOException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础Fetcher
 */
public abstract class BaseFetcher implements Fetcher {

    private static final Logger log = Logger.getLogger(BaseFetcher.class
            .getCanonicalName());

    /**
     * 处理Json
     */
    protected abstract ApiResult parse(String string) throws JSONException, IOException;

    @Override
    public final ApiResult fetch(String string) throws ApiException, ReloginException {
        try {
            return this.parse(string);
        } catch (IOException e) {
            throw new ApiException(e.getMessage());
        } catch (JSONException e) {
            // The raw body is parsed again only to read its code. Any failure there, such as
            // invalid JSON or a non-numeric code, leaves 0 and ends in ApiException.
            int code = 0;
            try {
                JSONObject jsonObject = new JSONObject(string);
                String codeStr = BaseFetcher.getJsonString(jsonObject,
                        "code");
                code = Integer.valueOf(codeStr);
            } catch (Exception e1) {
                code = 0;
            }
            if (code == 10) {
                throw new ReloginException("需要重新登录");
            } else {
                throw new ApiException(e.getMessage());
            }
        }

    }

    /**
     * 获取String 结果
     */
    protected static String getJsonString(JSONObject jsonObject, String name) {
        // A missing key and a JSON null both give an empty string, so JSON null never reaches
        // optString. Numbers come back as text.
        if (!jsonObject.has(name) || jsonObject.isNull(name)) {
            return "";
        }
        return jsonObject.optString(name, "");
    }
}
