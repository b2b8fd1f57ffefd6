package com.obnolor.corelibrary.rxnet;

import com.obnolor.corelibrary.net.HttpMethod;
import com.obnolor.corelibrary.net.RestCreator;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The REST client in Rx form: each verb gives a cold Observable that, when subscribed, sends the
 * request (blocking, on the subscribing scheduler) and emits the body of a 2xx answer, or fails
 * with {@link HttpException} for any other status, or with the IOException of the network.
 * The base address is the API host setting.
 */
public final class RxRestClient {

    private final String URL;
    private final Map<String, Object> PARAMS;
    private final String RAW;
    private final String TOKEN;

    RxRestClient(String url, Map<String, Object> params, String raw, String token) {
        this.URL = url;
        this.PARAMS = params;
        this.RAW = raw;
        this.TOKEN = token;
    }

    public static RxRestClientBuilder builder() {
        return new RxRestClientBuilder();
    }

    public final Observable<String> get() {
        return request(HttpMethod.GET);
    }

    public final Observable<String> post() {
        return request(HttpMethod.POST);
    }

    public final Observable<String> put() {
        return request(HttpMethod.PUT);
    }

    public final Observable<String> delete() {
        return request(HttpMethod.DELETE);
    }

    private Observable<String> request(final HttpMethod method) {
        return Observable.fromCallable(() -> {
            Request request = RestCreator.buildRequest(method, URL, PARAMS, RAW, TOKEN, null);
            try (Response response = RestCreator.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (!response.isSuccessful()) {
                    throw new HttpException(response.code(), response.message(), text);
                }
                return text;
            }
        });
    }
}
