// Stand-in for AgentWeb's WebChromeClient: the library is not served here; only the members this app calls.
package com.just.agentweb;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * A chrome client the app extends. When it is given to {@link AgentWeb}, progress changes also reach
 * the indicator of that AgentWeb.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    /** The next client in a chain; calls this class does not handle itself go on to it. */
    protected android.webkit.WebChromeClient mDelegate;

    /** Set by {@link AgentWeb} so that load progress reaches its indicator. */
    AgentWeb.ProgressListener mProgressListener;

    public WebChromeClient() {
    }

    public WebChromeClient(android.webkit.WebChromeClient delegate) {
        this.mDelegate = delegate;
    }

    void setDelegate(android.webkit.WebChromeClient delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(view, newProgress);
        }
        if (mDelegate != null) {
            mDelegate.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mDelegate != null) {
            mDelegate.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (mDelegate != null) {
            return mDelegate.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (mDelegate != null) {
            return mDelegate.onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }
}
