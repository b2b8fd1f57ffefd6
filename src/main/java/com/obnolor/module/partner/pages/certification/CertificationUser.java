/*
 * Collects identity verification data: real name, ID number, an Alipay account, and front and back
 * photos of the ID card. Tapping a card view starts the camera at card size. The cropped photo is
 * uploaded, and the returned URL is stored for that side and shown in the view. Submitting checks
 * every field locally and posts them together. On success it either finishes or, when a categoryId
 * was passed in, goes on to the skills route with it. The Alipay field is filtered as the user
 * types.
 */
package com.obnolor.module.partner.pages.certification;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Route(path = "/partner/skills/list")
public class CertificationUser extends BaseActivity implements View.OnClickListener {

    /**
     * Width-to-height ratio of the card views.
     */
    private double proportion = 1.6;
    private RoundedImageView cardPositive;
    private RoundedImageView cardReverse;
    private int cardW;
    private int cardH;
    /**
     * Stays empty until the upload for that side succeeds; submit treats anything shorter than 10
     * characters as not uploaded.
     */
    private String cardPositiveUrl = "";
    private String cardReverseUrl = "";
    private AppCompatTextView tvMyPhone;
    TextInputEditText realName;
    TextInputEditText cardNo;
    TextInputEditText aliId;

    /**
     * Null when the launcher passes no categoryId extra; submit uses it to choose between
     * finishing and moving on.
     */
    private String categoryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_certification_user);
        categoryId = getIntent().getStringExtra("categoryId");
        bindView();
        setCardIdImage();
    }

    private void bindView() {
        cardPositive = findViewById(R.id.riv_card_positive);
        cardReverse = findViewById(R.id.riv_card_reverse);
        tvMyPhone = findViewById(R.id.tv_my_phone);
        realName = findViewById(R.id.tv_id_real_name);
        cardNo = findViewById(R.id.tv_id_card_no);
        aliId = findViewById(R.id.tv_ali_id);
        // A failed profile read is only logged, leaving the phone label as the layout set it.
        try {
            UserProfileBean userData = UserDataUtils.getUserData();
            String phone = userData.getPhone();
            if (phone != null) {
                tvMyPhone.setText(phone);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        findViewById(R.id.tv_submit).setOnClickListener(this);
        cardPositive.setOnClickListener(this);
        cardReverse.setOnClickListener(this);

        TopBar topBar = findViewById(R.id.top_bar_skill_detail_back);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });

        aliId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters the whole text on each change. Writing the filtered text back fires
                // this watcher again, but that text already equals its filtered form, so it stops
                // after one extra pass.
                String AliId = aliId.getText().toString();
                String FilterAliId = CertificationUser.stringFilter(AliId.toString());
                if (!AliId.equals(FilterAliId)) {
                    aliId.setText(FilterAliId);
                    // Puts the cursor at the end of the rewritten text so typing continues after
                    // the last character.
                    aliId.setSelection(FilterAliId.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * @param str 字符串过滤
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9@.]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private void setCardIdImage() {
        int screenWidth = CommonUtil.getScreenWidth();
        screenWidth -= DimenUtil.dip2px(this, 30);
        screenWidth = screenWidth / 2;
        cardW = screenWidth;
        // Example: a 1080px screen at density 3 gives (1080 - 90) / 2 = 495px wide and (int)(495 /
        // 1.6) = 309px high.
        cardH = (int) (screenWidth / proportion);
        int margin = DimenUtil.dip2px(this, 8);
        // The cast requires both card views to sit in a LinearLayoutCompat; the same params
        // object, with an 8dp left margin, is applied to both.
        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) cardPositive.getLayoutParams();
        params.width = screenWidth;
        params.height = cardH;
        params.setMargins(margin, 0, 0, 0);
        cardPositive.setLayoutParams(params);
        cardReverse.setLayoutParams(params);

    }


    private void submit() {
        String name = realName.getText().toString();
        String cardNumber = cardNo.getText().toString();
        String aliPay = aliId.getText().toString();
        // Validation stops at the first failing field and shows its message; nothing is sent until
        // all checks pass.
        if (name.length() < 2) {
            ToastUtil.showToast(this, "真实姓名不能为空");
            return;
        }
        // Only the length is checked: 15 or 18 characters.
        if (cardNumber.length() != 15 && cardNumber.length() != 18) {
            ToastUtil.showToast(this, "请输入正确的身份证信息");
            return;
        }
        if (aliPay.length() < 5) {
            ToastUtil.showToast(this, "请确保支付宝账号正确");
            return;
        }
        if (cardPositiveUrl.length() < 10) {
            ToastUtil.showToast(this, "请上传身份证正面照");
            return;
        }
        if (cardReverseUrl.length() < 10) {
            ToastUtil.showToast(this, "请上传身份证反面照");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("aliPay", aliPay);
        map.put("cardId", cardNumber);
        map.put("name", name);
        map.put("facadeUrl", cardPositiveUrl);
        map.put("reverseUrl", cardReverseUrl);

        RestClient.builder()
                .url("api/authc/c/info")
                .token(AppConf.getToken())
                .raw(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            // With no categoryId the page just closes after confirming the
                            // submission.
                            if (categoryId == null) {
                                ToastUtil.showToast(CertificationUser.this, "认证信息提交成功");
                                finish();
                            } else {
                                ARouter.getInstance()
                                        .build("/partner/skills")
                                        .withString("categoryId", categoryId)
                                        .navigation();
                                finish();
                            }
                        }
                        // Runs for every parsed response, so the server's message is shown for
                        // success and failure codes alike.
                        ToastUtil.showToast(CertificationUser.this, json.getString("message"));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        // The error text is parsed as JSON and its message field is shown.
                        ToastUtil.showToast(CertificationUser.this, JSON.parseObject(msg).getString("message"));

                    }
                })
                .build().post();
    }

    @Override
    public void onClick(final View v) {
        // Taps that CommonUtil judges too fast are ignored for both submitting and photo picking.
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_submit) {
            submit();
            return;
        }
        // The clicked view v is captured so the upload knows which side of the card the photo
        // belongs to.
        CallbackManager.getInstance()
                .addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
                    @Override
                    public void executeCallback(Uri args) {
                        uploadImage(args.getPath(), v);
                    }
                });
        // The card width and height are passed to the camera flow so it can use the card's size.
        startCameraWithCheck(cardW, cardH);
    }

    private void uploadImage(String path, final View view) {
        RestClient.builder()
                .url("api/file/bc/uploadImage")
                .file(path)
                .loader(CertificationUser.this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSONObject.parseObject(response);
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String url = json.getJSONObject("data").getString("url");
                            RoundedImageView imageView;
                            int viewId = view.getId();
                            // Any view other than the front card is treated as the back; only the
                            // two card views reach here, since submit returns earlier.
                            if (viewId == R.id.riv_card_positive) {
                                cardPositiveUrl = url;
                                imageView = cardPositive;
                            } else {
                                cardReverseUrl = url;
                                imageView = cardReverse;
                            }

                            // The uploaded URL is shown with a placeholder while loading and an
                            // error image on failure, cropped to fill the card.
                            GlideApp.with(CertificationUser.this)
                                    .load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.placeholder)
                                    .error(R.mipmap.err)
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(imageView);
                        }
                    }
                })
                .build()
                .upload();
    }

}
