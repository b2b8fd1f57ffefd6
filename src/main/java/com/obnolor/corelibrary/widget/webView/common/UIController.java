/*
 * AgentWeb UI controller that keeps the base implementation's behaviour and adds a log line for
 * every message shown to the user.
 */
package com.obnolor.corelibrary.widget.webView.common;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;

public class UIController extends AgentWebUIControllerImplBase {

    private Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
        // TAG is inherited from the base class; only the message text is logged, not its source.
        Log.i(TAG, "message:" + message);
    }

    @Override
    public void onSelectItemsPrompt(WebView view, String url, String[] ways, Handler.Callback callback) {
        // Hands the prompt, its choices and the callback unchanged to the base class.
        super.onSelectItemsPrompt(view, url, ways, callback);
    }

}
