/*
 * Edits the member's nickname. The field is prefilled with the injected name, and the top bar's
 * right action PUTs the new value. Empty input is stopped with a toast before any request. The
 * server message is shown for every response, and the screen closes only on the success code.
 */
package com.obnolor.module.member.pages.setting.item;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;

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

@Route(path = "/member/edit/user")
public class MemberEditUserName extends BaseActivity {

    private TextInputEditText edit;
    private TopBar topBar;
    @Autowired()
    public String nickname;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_edit_nickname);
        edit = findViewById(R.id.tv_common_edit_ipt);
        // A null nickname leaves the field empty, because TextView treats null text as empty.
        edit.setText(nickname);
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
    }

    /**
     * Sends the field's text as "nickname"; an empty string returns early with a toast and makes
     * no network call.
     */
    private void submit() {
        HashMap params = new HashMap();
        String content = edit.getText().toString();
        if (content.isEmpty()) {
            ToastUtil.showToast(this, "昵称不能为空");
            return;
        }
        params.put("nickname", content);
        RestClient.builder().url("/api/v2/member/bc/nickname").raw(params).token(AppConf.getToken()).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonData = JSONObject.parseObject(response);
                ToastUtil.showToast(MemberEditUserName.this, jsonData.getString("message"));
                if (jsonData.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                    finish();
                }
            }
        }).build().put();
    }
}
