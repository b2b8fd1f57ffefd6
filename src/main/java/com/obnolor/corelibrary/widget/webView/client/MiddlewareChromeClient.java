/*
 * Logs JavaScript alerts and page-load progress for AgentWeb, then leaves the real handling of
 * each event to the middleware base class.
 */
package com.obnolor.corelibrary.widget.webView.client;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebChromeBase;

public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.i("Info", "onJsAlert:" + url);
        // Returning the base result leaves both the alert's handling and whether it counts as
        // consumed to the superclass.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Logs only after the superclass has handled the update, and the progress value itself is
        // not logged.
        Log.i("Info", "onProgressChanged:");
    }
}
