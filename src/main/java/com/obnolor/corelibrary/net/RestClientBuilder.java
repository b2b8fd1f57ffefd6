package com.obnolor.corelibrary.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.IFailure;
import com.obnolor.corelibrary.net.callback.ISuccess;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects one request for {@link RestClient}: {@code RestClient.builder().url(..)...build().get()}.
 */
public final class RestClientBuilder {

    private String mUrl = null;
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private String mRaw = null;
    private String mToken = null;
    private String mFile = null;
    private Context mLoaderContext = null;
    private ISuccess mSuccess = null;
    private IError mError = null;
    private IFailure mFailure = null;

    RestClientBuilder() {
    }

    /** A path relative to the API host ("/api/..." or "api/..."), or an absolute URL. */
    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    /** Adds these parameters (query for get/delete, form for post/put, fields for upload). */
    public final RestClientBuilder params(Map<String, ?> params) {
        if (params != null) {
            this.mParams.putAll(params);
        }
        return this;
    }

    public final RestClientBuilder params(String key, Object value) {
        this.mParams.put(key, value);
        return this;
    }

    /** The JSON body of post, put or delete, as text. */
    public final RestClientBuilder raw(String raw) {
        this.mRaw = raw;
        return this;
    }

    /** The JSON body of post, put or delete, written from a map. */
    public final RestClientBuilder raw(Map<String, ?> raw) {
        this.mRaw = raw == null ? null : JSON.toJSONString(raw);
        return this;
    }

    /** Sent in the "token" header when not empty. */
    public final RestClientBuilder token(String token) {
        this.mToken = token;
        return this;
    }

    /** The file upload() sends: a path, or a file:// or content:// URI. */
    public final RestClientBuilder file(String file) {
        this.mFile = file;
        return this;
    }

    /** Shows the loading dialog over this context's activity until the answer arrives. */
    public final RestClientBuilder loader(Context context) {
        this.mLoaderContext = context;
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    public final RestClient build() {
        return new RestClient(mUrl, new LinkedHashMap<>(mParams), mRaw, mToken, mFile,
                mLoaderContext, mSuccess, mError, mFailure);
    }
}
