// Stand-in for AgentWeb's AgentWebUIControllerImplBase: the library is not served here; only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * The UI an {@link AgentWeb} shows for its pages: messages, item prompts, JS alerts and confirms,
 * a loading dialog. {@link AgentWeb} binds it to the activity that hosts the page.
 */
public class AgentWebUIControllerImplBase {

    protected static final String TAG = "AgentWebUIController";

    private Activity mBoundActivity;
    private android.app.ProgressDialog mLoading;

    public AgentWebUIControllerImplBase() {
    }

    /** Called by {@link AgentWeb} with the activity that hosts the page. */
    public void bindActivity(Activity activity) {
        this.mBoundActivity = activity;
    }

    protected Activity getActivity() {
        return mBoundActivity;
    }

    private boolean usable() {
        return mBoundActivity != null && !mBoundActivity.isFinishing();
    }

    /** Shows {@code message} to the user; {@code from} names the caller. */
    public void onShowMessage(String message, String from) {
        if (usable() && message != null && !message.isEmpty()) {
            Toast.makeText(mBoundActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user pick one of {@code ways}; the index picked reaches {@code callback} as
     * {@link Message#what}, -1 when the prompt is cancelled.
     */
    public void onSelectItemsPrompt(WebView view, String url, String[] ways, final Handler.Callback callback) {
        if (!usable() || ways == null || ways.length == 0) {
            if (callback != null) {
                callback.handleMessage(Message.obtain(null, -1));
            }
            return;
        }
        new AlertDialog.Builder(mBoundActivity)
                .setItems(ways, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.handleMessage(Message.obtain(null, which));
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.handleMessage(Message.obtain(null, -1));
                    }
                })
                .show();
    }

    /** Shows a JS alert; the user's OK confirms {@code result}. */
    public void onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (!usable()) {
            if (result != null) {
                result.cancel();
            }
            return;
        }
        new AlertDialog.Builder(mBoundActivity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (result != null) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(d -> {
                    if (result != null) {
                        result.cancel();
                    }
                })
                .show();
    }

    /** Shows a JS confirm; OK confirms and Cancel cancels {@code result}. */
    public void onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (!usable()) {
            if (result != null) {
                result.cancel();
            }
            return;
        }
        new AlertDialog.Builder(mBoundActivity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (result != null) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (result != null) {
                        result.cancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (result != null) {
                        result.cancel();
                    }
                })
                .show();
    }

    /** Shows a loading dialog with {@code msg}. */
    public void onLoading(String msg) {
        if (!usable()) {
            return;
        }
        if (mLoading == null) {
            mLoading = new android.app.ProgressDialog(mBoundActivity);
        }
        mLoading.setMessage(msg);
        mLoading.show();
    }

    public void onCancelLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }

    /** A page failed to load: tells the user. */
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        onShowMessage(description, "onMainFrameError");
    }
}
