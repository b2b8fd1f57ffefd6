package com.obnolor.corelibrary.rxnet;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects one request for {@link RxRestClient}:
 * {@code RxRestClient.builder().url(..).token(..).build().get()}.
 */
public final class RxRestClientBuilder {

    private String mUrl = null;
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private String mRaw = null;
    private String mToken = null;

    RxRestClientBuilder() {
    }

    /** A path relative to the API host ("/api/..." or "api/..."), or an absolute URL. */
    public final RxRestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    /** Adds these parameters (query for get/delete, form for post/put). */
    public final RxRestClientBuilder params(Map<String, ?> params) {
        if (params != null) {
            this.mParams.putAll(params);
        }
        return this;
    }

    public final RxRestClientBuilder params(String key, Object value) {
        this.mParams.put(key, value);
        return this;
    }

    /** The JSON body of post, put or delete, as text. */
    public final RxRestClientBuilder raw(String raw) {
        this.mRaw = raw;
        return this;
    }

    /** The JSON body of post, put or delete, written from a map. */
    public final RxRestClientBuilder raw(Map<String, ?> raw) {
        this.mRaw = raw == null ? null : JSON.toJSONString(raw);
        return this;
    }

    /** Sent in the "token" header when not empty. */
    public final RxRestClientBuilder token(String token) {
        this.mToken = token;
        return this;
    }

    public final RxRestClient build() {
        return new RxRestClient(mUrl, new LinkedHashMap<>(mParams), mRaw, mToken);
    }
}
