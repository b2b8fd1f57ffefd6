/*
 * Turns WeChat payment results into calls on the callbacks registered on the AppWeChat singleton.
 * The base activity picks which of the three outcome methods runs. Each one notifies the callback,
 * or shows a toast if none is set, and then closes the activity. Failure and cancellation both go
 * to the same error callback, so a caller can't tell them apart.
 */
package com.obnolor.corelibrary.wechat.template;

import android.widget.Toast;

import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.corelibrary.wechat.BaseWXPayEntryActivity;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatErrorCallback;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSuccessCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXPayEntryTemplate extends BaseWXPayEntryActivity {

    @Override
    protected void onPaySuccess() {
        IWeChatSuccessCallback successCall = AppWeChat.getInstance().getSuccessCall();
        if (successCall != null) {
            successCall.onSuccess();
        }
        this.finish();
        // Passing zero for both animations closes the screen without a visible exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPayFail() {
        IWeChatErrorCallback call = AppWeChat.getInstance().getErrorCall();
        if (call != null) {
            call.onError();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPayCancel() {
        IWeChatErrorCallback call = AppWeChat.getInstance().getErrorCall();
        if (call != null) {
            call.onError();
        } else {
            Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
        }
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
