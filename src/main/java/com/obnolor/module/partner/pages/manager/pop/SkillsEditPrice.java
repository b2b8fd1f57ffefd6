/*
 * Edits a skill's price as a whole number and saves it. The current price and the skill id come
 * from the intent. The top bar's right button validates the input, then PUTs the id and amount and
 * closes the screen on the success code.
 */
package com.obnolor.module.partner.pages.manager.pop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/partner/skill/price")
public class SkillsEditPrice extends BaseActivity {
    private TextInputEditText edit;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_common_edit_text);
        TopBar topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                SkillsEditPrice.this.finish();
            }

            @Override
            public void rightClick() {
                setPrice();
            }
        });
        setView();
    }
    private void setView(){
        edit = findViewById(R.id.tv_common_edit_ipt);
        Intent intent = this.getIntent();
        String price = intent.getStringExtra("price");
        id = intent.getStringExtra("id");
        // 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits only.
        edit.setInputType(2);
        edit.setText(price);
    }

    private void setPrice(){
        Integer price;
        try {
            // Empty text, non-digit text or a value beyond int range all throw
            // NumberFormatException and show the parameter-error toast.
            price = Integer.valueOf(edit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "技能价格设置参数错误");
            return;
        }

        // Accepted prices run from 1 to 200 inclusive: 0 is rejected here and 201 by the next
        // check.
        if(price <= 0){
            ToastUtil.showToast(this, "技能价格设置参数错误");
            return;
        }

        if(price > 200){
            ToastUtil.showToast(this, "技能价格不能超过200元");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The amount is sent as a string, for example "150".
        params.put("amount", price.toString());
        RestClient.builder()
                .url("api/service/b/amount")
                .token(AppConf.getToken())
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject responseObj = JSON.parseObject(response);
                        ToastUtil.showToast(SkillsEditPrice.this, responseObj.getString("message"));
                        // The server message is shown either way, and the screen closes only on
                        // the success code.
                        if(responseObj.get("code").equals(HttpCode.SUCCESS.getCode())){
                            SkillsEditPrice.this.finish();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String errorMsg) {

                    }
                })
                .build()
                .put();
    }
}
