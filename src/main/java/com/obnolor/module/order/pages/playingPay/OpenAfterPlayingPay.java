/*
 * Drives the verification step of opening pay-after-play: it asks the server whether real-name
 * verification is done, then whether face verification is done, and updates the two rows and the
 * next button to match. initData's success callback calls initDataFace, whose success callback
 * calls forNext, so the next step lights up only after both answers arrive. The shared fields
 * state and isFace hold the two answers and gate both the face button and the next button, which
 * routes to /order/open/complete. Real-name verification opens another screen for a result; face
 * verification goes to an external app through a deep link.
 */
package com.obnolor.module.order.pages.playingPay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderPlayBean;

import io.reactivex.annotations.Nullable;

import java.net.URLEncoder;
import java.util.List;

@Route(path = "/order/open/after/play/pay")
public class OpenAfterPlayingPay extends BaseActivity {
    @BindView(R.id.tv_order_name_certification)
    AppCompatTextView tvNameButton;
    @BindView(R.id.tv_order_face_certification)
    AppCompatTextView tvFaceButton;
    @BindView(R.id.ll_wrap)
    LinearLayoutCompat llWrap;
    @BindView(R.id.tv_order_play_name)
    AppCompatTextView tvName;
    @BindView(R.id.ll_wrap_face)
    LinearLayoutCompat llWrapFace;
    @BindView(R.id.tv_order_play_face)
    AppCompatTextView tvFace;
    @BindView(R.id.tv_order_next_pay)
    AppCompatTextView tvNextButton;
    @BindView(R.id.tv_order_process)
    AppCompatTextView process;
    @BindView(R.id.tv_order_end)
    AppCompatTextView endText;
    @BindView(R.id.tv_order_open_successful)
    AppCompatTextView tvOpenText;
    /**
     * Real-name status from the server; every check compares it to the exact string "1". It starts
     * at "0", so checks made before the response arrives fail.
     */
    private String state = "0";
    /**
     * Face-verification status; it stays false until initDataFace gets a successful response.
     */
    private boolean isFace = false;
    private TopBar topBar;
    private OrderPlayBean orderPlayBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_after_play_pay);
        initView();
        // onResume follows onCreate and calls initDataFace itself, so on first open the face
        // status is fetched twice.
        initData();
    }

    private void initView() {
        //初始化标题
        topBar = findViewById(R.id.top_bar_open_play_pay);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    private void initData() {
        //获取是否认证
        RestClient.builder()
                .url("/api/member/bc/authced")
                .token(AppConf.getToken())
                .success((String response) -> {
                    JSONObject json = JSON.parseObject(response);
                    // A non-success code leaves the views unchanged and skips initDataFace; a
                    // network error does the same, because the error callback is empty.
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = json.getJSONObject("data");
                        state = data.getString("state");
                        if (state.equals("1")) {
                            orderPlayBean = JSON.parseObject(data.toJSONString(), OrderPlayBean.class);
                            // Masks the identity for display; the ID card needs at least 16
                            // characters and the name at least one, or substring throws. Example:
                            // name "ABC" and ID "ABCDEFGHIJKLMNOPQR" give "*BC  ABC*********PQR".
                            String subIdCard = orderPlayBean.getIdCard().substring(0, 3);
                            String suffixIdCard = orderPlayBean.getIdCard().substring(15);
                            String name = orderPlayBean.getName().substring(1);
                            llWrap.setVisibility(View.VISIBLE);
                            tvNameButton.setVisibility(View.GONE);
                            tvName.setText("实名认证(*" + name + "  " + subIdCard + "*********" + suffixIdCard + ")");
                        } else {
                            llWrap.setVisibility(View.GONE);
                            tvNameButton.setVisibility(View.VISIBLE);
                            tvName.setText("实名认证(未认证)");
                        }
                        // Face status is fetched only after the real-name state is stored, so
                        // forNext sees the fresh state value.
                        initDataFace();
                    }
                })
                .error((String response) -> {
                })
                .build()
                .get();
    }


    /**
     * Both certification buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.tv_order_name_certification, R.id.tv_order_face_certification})
    void linkTo(View view) {
        if (view.getId() == R.id.tv_order_name_certification) {
            // Request code 1 links the result of the name-verification screen to onActivityResult.
            ARouter.getInstance().build("/order/name/authentication").navigation(this, 1);
        }
        if (view.getId() == R.id.tv_order_face_certification) {
            // Face verification is offered only once state is "1"; otherwise a toast asks the user
            // to verify the name first.
            if (state.equals("1")) {
                faceRecognition();
            } else {
                ToastUtil.showToast(this, "请先通过实名认证");
            }
        }
    }

    private void faceRecognition() {
        RestClient.builder()
                .url("/api/v2/check/face")
                .token(AppConf.getToken())
                .params("type", 1)
                .success((String response) -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = json.getJSONObject("data");
                        String certifyId = data.getString("certifyId");
                        String certifyUrl = data.getString("certifyUrl");
                        // A non-success code ends silently, while a failed request shows a retry
                        // toast.
                        aliFaceAuth(certifyUrl);
                    }
                })
                .error((String response) -> {
                    ToastUtil.showToast(OpenAfterPlayingPay.this, "人脸认证请求失败，请重试");
                })
                .build()
                .get();
    }

    private void initDataFace() {
        //获取是否人脸认证
        RestClient.builder()
                .url("/api/v2/check/findFaceStatus")
                .token(AppConf.getToken())
                .loader(this)
                .success((String response) -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        isFace = json.getBoolean("data");
                        if (isFace) {
                            llWrapFace.setVisibility(View.VISIBLE);
                            tvFaceButton.setVisibility(View.GONE);
                            tvFace.setText("人脸认证");
                        } else {
                            llWrapFace.setVisibility(View.GONE);
                            tvFaceButton.setVisibility(View.VISIBLE);
                            tvFace.setText("人脸认证(未认证)");
                        }
                    }
                    // This call sits outside the code check, so forNext also runs after a
                    // non-success response and then uses the previous isFace value.
                    forNext();
                })
                .error((String response) -> {
                })
                .build()
                .get();
    }

    private void forNext() {
        // Only switches the next button and progress marks to their active colours; nothing here
        // restores the inactive look.
        if (state.equals("1") && isFace) {
            tvNextButton.setTextColor(Color.parseColor("#333333"));
            process.setBackgroundColor(Color.parseColor("#ffff2a3e"));
            endText.setBackgroundResource(R.mipmap.order_select_circle);
            endText.setTextColor(Color.parseColor("#FF2A3E"));
            tvOpenText.setTextColor(Color.parseColor("#FF2A3E"));
        }
    }

    //提交授权信息
    @OnClick(R.id.tv_order_next_pay)
    void link(View view) {
        // Uses the same condition as forNext, so the button does nothing until both verifications
        // are done.
        if (state.equals("1") && isFace) {
            ARouter.getInstance().build("/order/open/complete").navigation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the request-code-1 launch reloads both statuses; any other
        // result, such as a cancel, keeps the current state.
        if (requestCode == 1 && resultCode == 1) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the face status each time the screen returns to the foreground, such as on
        // return from another app or screen.
        initDataFace();
    }

    //app是否安装
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://platformapi/startApp"));
        // Asks the package manager for activities that can view an alipays: URI; at least one
        // match counts as installed.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    //打开支付宝
    private void aliFaceAuth(String url) {
        // Without a matching app, only a toast is shown and no intent is sent.
        if (hasApplication()) {
            StringBuffer sb = new StringBuffer();
            //跳转路径：appId = 20000067； 支付宝url传值：alipays://platformapi/startApp？appId=20000067&url=${certifyUrl}
            sb.append("alipays://platformapi/startapp?appId=20000067&url=")
                    .append(URLEncoder.encode(url));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(sb.toString()));
            startActivityForResult(intent, Activity.RESULT_OK);
        } else {
            ToastUtil.showToast("请安装支付宝app");
        }
    }

}
