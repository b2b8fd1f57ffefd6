/*
 * Collects a name, an identity card number and an Alipay account, checks them locally and posts
 * them to /api/v2/authorize/bc/submit. initView shows the phone of the user held by AppConf and
 * filters the Alipay field as the user types. A tap on tv_order_submit runs the checks in order:
 * name, card length, then account length. It stops at the first failure with a toast. A success
 * code from the server finishes the screen with result 1 for the caller.
 */
package com.obnolor.module.order.pages.playingPay;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Route(path = "/order/name/authentication")
public class OrderNameAuthentication extends BaseActivity {

    @BindView(R.id.top_bar_name)
    TopBar topBar;
    @BindView(R.id.et_me_name)
    AppCompatEditText etName;
    @BindView(R.id.et_me_number)
    AppCompatEditText card;
    @BindView(R.id.tv_user_phone)
    AppCompatTextView phone;
    @BindView(R.id.et_api_ay)
    AppCompatEditText alipayAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_name_certification);
        initView();
    }

    private void initView() {
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // AppConf.getUser() must return a user here, since getPhone is called on it directly while
        // the screen opens.
        phone.setText(AppConf.getUser().getPhone());

        /**
         * 检查字符串是否含有特殊字符
         */
        alipayAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is read rather than the changed range. For input "ab#c d" the
                // filter yields "abcd", which differs, so the field is rewritten.
                String inputStr = alipayAccount.getText().toString();
                String newCode = stringFilter(inputStr.toString());
                if (!inputStr.equals(newCode)) {
                    // setText triggers this watcher again, but the filtered text then passes
                    // unchanged, so there is only one extra pass. setSelection puts the cursor
                    // after the last kept character.
                    alipayAccount.setText(newCode);
                    alipayAccount.setSelection(newCode.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * @功能 过滤特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9@.]";//清除掉除了数字，字母，@，.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @OnClick(R.id.tv_order_submit)
    void submit() {

        submitData();

    }

    /**
     * 提交数据
     */
    private void submitData() {
        // All three values are trimmed before checking, so a name made only of spaces counts as
        // empty.
        String name = etName.getText().toString().trim();
        String c = card.getText().toString().trim();
        String aliPay = alipayAccount.getText().toString().trim();

        if (name.equals("")){
            ToastUtil.showToast(this,"姓名不能为空");
            return;
        }

        // Only the length is checked: any 15- or 18-character string passes, whatever characters
        // it holds.
        if (c.length() != 15 && c.length() != 18){
            ToastUtil.showToast(this,"请输入正确的身份证信息");
            return;
        }

        // Accounts shorter than five characters are rejected; beyond that, no format is checked
        // here.
        if (aliPay.length() < 5){
            ToastUtil.showToast(this,"请确保支付宝账号正确");
            return;
        }

        // The keys aliPay, cardId and name are handed to raw() as the request content.
        HashMap<String, Object> m = new HashMap<>();
        m.put("aliPay",aliPay);
        m.put("cardId",c);
        m.put("name",name);

        RestClient.builder()
                .token(AppConf.getToken())
                .url("/api/v2/authorize/bc/submit")
                .raw(m)
                .success(response -> {
                    LogUtils.e("===========" + response);
                    // Only a response whose code field equals HttpCode.SUCCESS closes the screen
                    // with result 1. Any other code leaves the form open and shows nothing.
                    if (JSON.parseObject(response).getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        setResult(1);
                        finish();
                    }
                })
                .error(response -> {
                    // Only failures reported through the error callback produce this toast. The
                    // form keeps what was typed, so the user can submit again.
                    ToastUtil.showToast(this, "提交失败，请稍后重试");

                })
                .build()
                .post();
    }
}
