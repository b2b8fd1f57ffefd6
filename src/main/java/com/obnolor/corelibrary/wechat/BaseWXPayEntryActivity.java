package com.obnolor.corelibrary.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat opens with a payment's result (the app's wxapi.WXPayEntryActivity). It
 * hands the intent to the WeChat API and turns the pay response's code into one of
 * {@link #onPaySuccess()}, {@link #onPayFail()} or {@link #onPayCancel()}.
 */
public abstract class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // WeChat pay result codes (BaseResp.errCode).
    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_FAIL = -1;
    private static final int WX_PAY_CANCEL = -2;

    protected abstract void onPaySuccess();

    protected abstract void onPayFail();

    protected abstract void onPayCancel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // When the intent is not WeChat's, there is no result to wait for.
        if (!AppWeChat.getInstance().getWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        switch (baseResp.errCode) {
            case WX_PAY_SUCCESS:
                onPaySuccess();
                break;
            case WX_PAY_CANCEL:
                onPayCancel();
                break;
            case WX_PAY_FAIL:
            default:
                onPayFail();
                break;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
