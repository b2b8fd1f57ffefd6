/*
 * Edits the member's personal signature. The field starts with the signature injected from the
 * route extras, a counter shows the current length against 20, and the top bar's right action
 * sends the text with a PUT. Empty text is rejected before any request is made. The server message
 * is shown either way, and the screen closes only on the success code.
 */
package com.obnolor.module.member.pages.setting.item;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;

import java.util.HashMap;

@Route(path = "/member/edit/signature")
public class MemberEditSignature extends BaseActivity {

    private EditText edit;
    private AppCompatTextView editCount;
    private TopBar topBar;
    @Autowired()
    public String signature;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_signature);
        initView();
    }

    public void initView() {
        edit = findViewById(R.id.tv_common_edit_ipt);
        editCount = findViewById(R.id.tv_user_edit_count);
        // The text is set before the watcher is added below, so this initial text does not update
        // the counter.
        edit.setText(signature);
        topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                submit();
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit goes through changeText, which counts the whole field rather than the
                // changed span.
                changeText(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Ignores its arguments and reads the field's full length again: 7 characters show "7/20" plus
     * the suffix character. The 20 is only displayed and nothing here trims the text.
     */
    private void changeText(CharSequence s, int start, int before, int count) {
        int length = edit.getText().length();
        String out = length + "/" + 20 + "字";
        editCount.setText(out);
    }

    private void submit() {
        HashMap params = new HashMap();
        String content = edit.getText().toString();
        // Only an empty string is refused; text made only of spaces is sent.
        if (content.isEmpty()) {
            ToastUtil.showToast(this, "个性签名不能为空");
            return;
        }
        params.put("signature", content);
        RestClient.builder().url("/api/v2/member/bc/signature").raw(params).token(AppConf.getToken()).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonData = JSONObject.parseObject(response);
                ToastUtil.showToast(MemberEditSignature.this, jsonData.getString("message"));
                if (jsonData.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                    finish();
                }
            }
        }).build().put();
    }
}
