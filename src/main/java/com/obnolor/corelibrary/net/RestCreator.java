package com.obnolor.corelibrary.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.config.AppConfig;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the HTTP requests of RestClient and RxRestClient and holds their one OkHttpClient.
 * Paths are resolved against the API host (AppConf.getApiHost()), read at each request.
 */
public final class RestCreator {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** The multipart field that carries an uploaded file. */
    public static final String FILE_FIELD = "file";

    private RestCreator() {
    }

    private static final class ClientHolder {
        private static final OkHttpClient CLIENT = createClient();
    }

    public static OkHttpClient getClient() {
        return ClientHolder.CLIENT;
    }

    private static OkHttpClient createClient() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                // AppConfig.showLog is read at each request.
                .addInterceptor(chain -> {
                    logging.setLevel(AppConfig.showLog
                            ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                    return logging.intercept(chain);
                })
                .build();
    }

    /** An absolute http(s) URL as it is; any other path relative to the API host. */
    public static String resolveUrl(String url) {
        if (url == null) {
            url = "";
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return AppConf.getApiHost() + trimmed;
    }

    /**
     * The request for a method: GET and DELETE put params in the query (DELETE sends raw as its
     * body when given); POST and PUT send raw as a JSON body, else params as a form; UPLOAD posts
     * a multipart form with the file and params. The token goes in the "token" header when not
     * empty.
     */
    public static Request buildRequest(HttpMethod method, String url, Map<String, Object> params,
                                       String raw, String token, File file) {
        final HttpUrl parsed = HttpUrl.parse(resolveUrl(url));
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + resolveUrl(url));
        }
        final HttpUrl.Builder urlBuilder = parsed.newBuilder();
        final Request.Builder builder = new Request.Builder();
        if (token != null && !token.isEmpty()) {
            builder.header("token", token);
        }
        switch (method) {
            case GET:
                addQuery(urlBuilder, params);
                builder.get();
                break;
            case DELETE:
                addQuery(urlBuilder, params);
                if (raw != null) {
                    builder.delete(RequestBody.create(JSON_TYPE, raw));
                } else {
                    builder.delete();
                }
                break;
            case POST:
                builder.post(body(params, raw));
                break;
            case PUT:
                builder.put(body(params, raw));
                break;
            case UPLOAD:
                builder.post(multipart(params, file));
                break;
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
        return builder.url(urlBuilder.build()).build();
    }

    /** JSON text with a code and a message, as IError callers read it. */
    public static String errorJson(int code, String message) {
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("message", message);
        return error.toJSONString();
    }

    /** The body as it is when it is a JSON object, else errorJson(code, message or body). */
    public static String errorBody(int code, String message, String body) {
        if (body != null) {
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    JSON.parseObject(trimmed);
                    return trimmed;
                } catch (Exception ignored) {
                    // not JSON after all
                }
            }
            if (!trimmed.isEmpty()) {
                message = trimmed;
            }
        }
        return errorJson(code, message);
    }

    private static void addQuery(HttpUrl.Builder urlBuilder, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    private static RequestBody body(Map<String, Object> params, String raw) {
        if (raw != null) {
            return RequestBody.create(JSON_TYPE, raw);
        }
        final FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return form.build();
    }

    private static RequestBody multipart(Map<String, Object> params, File file) {
        final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (file == null) {
            throw new IllegalArgumentException("upload without a file");
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? OCTET_STREAM : MediaType.parse(type);
        form.addFormDataPart(FILE_FIELD, file.getName(), RequestBody.create(mediaType, file));
        return form.build();
    }
}
