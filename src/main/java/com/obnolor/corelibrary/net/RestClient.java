/*
 * Runs one configured HTTP request per call on a shared background pool and hands the outcome to
 * the main thread. request shows the optional loader, counts the job in RUNNING and queues
 * execute. execute builds the request through RestCreator, runs it blocking, and routes the result
 * to exactly one deliver method, which stops the loader before calling back. isIdle and awaitIdle
 * read a counter shared by all clients.
 */
package com.obnolor.corelibrary.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.IFailure;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's REST client. Each request runs (blocking OkHttp) on a background thread; its
 * callbacks run on the main thread: success with the body of a 2xx answer, error with JSON text
 * (code, message) for any other answer, failure when the server could not be reached (error
 * instead when no failure callback is set). The base address is the API host setting.
 */
public final class RestClient {

    /**
     * Callbacks are posted to the main looper, so UI code can run inside them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Counts requests queued or running across every instance; it drops before the posted callback
     * runs, which is why isIdle can be true while callbacks are still pending.
     */
    private static final AtomicInteger RUNNING = new AtomicInteger();
    /**
     * The cached pool starts a thread per concurrent request and reuses idle ones; daemon threads
     * never keep the process alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RestClient");
        thread.setDaemon(true);
        return thread;
    });

    private final String URL;
    private final Map<String, Object> PARAMS;
    private final String RAW;
    private final String TOKEN;
    private final String FILE;
    private final Context LOADER_CONTEXT;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFailure FAILURE;

    /**
     * Package-private: instances come from RestClientBuilder.build, which passes its own copy of
     * the params.
     */
    RestClient(String url, Map<String, Object> params, String raw, String token, String file,
               Context loaderContext, ISuccess success, IError error, IFailure failure) {
        this.URL = url;
        this.PARAMS = params;
        this.RAW = raw;
        this.TOKEN = token;
        this.FILE = file;
        this.LOADER_CONTEXT = loaderContext;
        this.SUCCESS = success;
        this.ERROR = error;
        this.FAILURE = failure;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public final void get() {
        request(HttpMethod.GET);
    }

    public final void post() {
        request(HttpMethod.POST);
    }

    public final void put() {
        request(HttpMethod.PUT);
    }

    public final void delete() {
        request(HttpMethod.DELETE);
    }

    /** Posts the file as a multipart form (field "file"), with the params as form fields. */
    public final void upload() {
        request(HttpMethod.UPLOAD);
    }

    /** True when no request is running in the background (its callbacks may still be queued). */
    public static boolean isIdle() {
        return RUNNING.get() == 0;
    }

    /** Waits up to timeoutMillis for isIdle(); returns whether it became idle. */
    public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        // Polls every 5 ms instead of waiting on a signal; with a timeout of 0 it returns false at
        // once unless the client is already idle.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!isIdle()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    private void request(final HttpMethod method) {
        // The loader shown here is stopped by whichever deliver method runs, so each shown loader
        // gets exactly one stop.
        if (LOADER_CONTEXT != null) {
            LatteLoader.showLoading(LOADER_CONTEXT);
        }
        // The counter rises before the job is queued, so isIdle cannot report idle in the gap
        // before the job starts; the catch undoes it if the executor rejects the job.
        RUNNING.incrementAndGet();
        try {
            EXECUTOR.execute(() -> {
                try {
                    execute(method);
                } finally {
                    RUNNING.decrementAndGet();
                }
            });
        } catch (RuntimeException e) {
            RUNNING.decrementAndGet();
            throw e;
        }
    }

    private void execute(HttpMethod method) {
        final Request request;
        try {
            // Only UPLOAD resolves FILE; a missing path or a URL that is not http(s) throws here
            // and becomes an error callback with code -1 instead of escaping the worker thread.
            File file = method == HttpMethod.UPLOAD ? toFile(FILE) : null;
            request = RestCreator.buildRequest(method, URL, PARAMS, RAW, TOKEN, file);
        } catch (RuntimeException e) {
            deliverError(RestCreator.errorJson(-1, "请求参数错误: " + e.getMessage()));
            return;
        }
        // try-with-resources closes the response; the IOException branch covers an unreachable
        // server, timeouts and failures while reading the body.
        try (Response response = RestCreator.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (response.isSuccessful()) {
                deliverSuccess(text);
            } else {
                // errorBody passes a JSON-object body through unchanged, otherwise it wraps the
                // status code and text into JSON.
                deliverError(RestCreator.errorBody(response.code(), response.message(), text));
            }
        } catch (IOException e) {
            deliverFailure(e);
        }
    }

    private void deliverSuccess(final String body) {
        MAIN.post(() -> {
            stopLoader();
            if (SUCCESS != null) {
                SUCCESS.onSuccess(body);
            }
        });
    }

    private void deliverError(final String json) {
        MAIN.post(() -> {
            stopLoader();
            if (ERROR != null) {
                ERROR.onError(json);
            }
        });
    }

    private void deliverFailure(final IOException e) {
        MAIN.post(() -> {
            stopLoader();
            if (FAILURE != null) {
                FAILURE.onFailure();
            } else if (ERROR != null) {
                // With no failure callback, the network error falls back to the error callback
                // with code -1, so a caller that set only error still hears about it.
                ERROR.onError(RestCreator.errorJson(-1, "网络连接失败,请检查网络"));
            }
        });
    }

    private void stopLoader() {
        if (LOADER_CONTEXT != null) {
            LatteLoader.stopLoading();
        }
    }

    private static File toFile(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("no file to upload");
        }
        if (path.startsWith("file:")) {
            return new File(Uri.parse(path).getPath());
        }
        if (path.startsWith("content:")) {
            return new File(FileUtil.getRealPathFromUri(AppConf.getApplication(), path));
        }
        return new File(path);
    }
}
