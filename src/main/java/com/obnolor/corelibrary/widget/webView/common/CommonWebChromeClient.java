/*
 * Chrome client that lets the AgentWeb base class handle progress updates, then logs each new
 * progress value along with the WebView it came from.
 */
package com.obnolor.corelibrary.widget.webView.common;

import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

public class CommonWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("CommonWebChromeClient","onProgressChanged:"+newProgress +"  view:"+view);
    }
}
