/*
 * Holds one update-check result as five string fields set through setters. UpdateFetcher fills
 * every field, using an empty string for any key missing from the response. The object is
 * Serializable and is passed around as an ApiResult.
 */
package com.lorsanex.meitu.model;

import java.io.Serializable;

/**
 * 客户端升级
 *
 */
public final class UpdateInfo implements ApiResult, Serializable {

    /**
     * The code is kept as text, not as a number; every field stays null until its setter runs.
     */
    private String code;
    private String message;
    private String url;
    private String version;
    private String description;


    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }


    public final void setMessage(String message) {
        this.message = message;
    }

}
