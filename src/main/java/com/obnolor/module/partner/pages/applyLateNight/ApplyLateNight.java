/*
 * Runs the avatar step of a skill application. It shows two sample photos sized to the screen and
 * displays the user's current avatar. It also lets the user pick a new one: picking registers a
 * crop callback and starts the camera, and the cropped file is uploaded. The returned URL is then
 * saved to the profile with a PUT, and on success the same image view is reloaded with it. The top
 * bar's left button closes the page and its right button moves on to the category-selection route.
 */
package com.obnolor.module.partner.pages.applyLateNight;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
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

@Route(path = "/partner/skill/apply")
public class ApplyLateNight extends BaseActivity {
    private ImageView portrait;
    private ImageView headDemonstration;
    private TextView uploadAvatar;
    private TopBar topBar;
    private ImageView mImage;

    /**
     * Screen width in pixels less 20dp, computed once in initHeight and used as the size bound for
     * both sample images.
     */
    private int screen_width;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_apply_for_night);
        initView();
        // Must run after initView, because it sizes the image views that initView looks up.
        initHeight();
        // An empty string tells setDefaultAvatar to fall back to the icon stored in the user
        // profile.
        setDefaultAvatar("");
    }

    /**
     * 初始化控件、布局相关
     */
    private void initView() {
        portrait = findViewById(R.id.iv_picture_specification);
        headDemonstration = findViewById(R.id.iv_picture_error);
        mImage = findViewById(R.id.rv_user_image);

        uploadAvatar = findViewById(R.id.tv_re_upload_avatar);
        uploadAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAvatar();
            }
        });


        topBar = findViewById(R.id.top_bar_apply_back);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                goScreen();
            }
        });
    }

    /**
     * 初始化图片展示尺寸
     */
    private void initHeight() {
        //获取屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        // Example: a 1080px-wide screen at density 3 gives 1080 - 60 = 1020, so the portrait
        // sample is capped at 1020x1020 and the demonstration sample at 1020x2040.
        screen_width -= DimenUtil.dip2px(this, 20);

        portrait.setMaxWidth(screen_width);
        portrait.setMaxHeight(screen_width);

        headDemonstration.setMaxWidth(screen_width);
        headDemonstration.setMaxHeight(screen_width * 2);

        GlideApp.with(this).load(R.mipmap.picture_specification).into(portrait);
        GlideApp.with(this).load(R.mipmap.picture_error_model).into(headDemonstration);
    }

    /**
     * 初始化用户信息
     */
    private void setDefaultAvatar(String url) {
        try {
            UserProfileBean userData = UserDataUtils.getUserData();
            // If url is null, equals throws and the catch block only logs it, so nothing is
            // loaded; a failing profile read ends up there too.
            if (url.equals("")) {
                url = userData.getIcon();
            }
            // A profile with no icon leaves the image view as it is.
            if (url != null) {
                GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImage);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 页面跳转
     */
    private void goScreen() {
        ARouter.getInstance()
                .build("/partner/choose/category")
                .navigation();
    }

    /**
     * 选择头像
     */
    private void chooseAvatar() {
        CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
            @Override
            public void executeCallback(Uri uri) {
                // Only the path of the returned Uri is passed on, so it has to name a local file
                // for the upload.
                fileUpload(uri.getPath());
            }
        });
        // The callback is registered before the camera is started, so it is in place when the
        // result comes back.
        startCameraWithCheck();
    }

    /**
     * 文件上传
     *
     * @param path 文件地址
     */
    private void fileUpload(String path) {
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(path)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSONObject.parseObject(response);
                        // Any other code is dropped without a message; the profile is only updated
                        // when the upload reports success and returns data.url.
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String url = json.getJSONObject("data").getString("url");
                            setUserAvatar(url);
                        }
                    }
                }).build().upload();
    }

    /**
     * 头像更新
     */
    //修改用户头像
    private void setUserAvatar(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("icon", url);
        RestClient.builder()
                .url("/api/v2/member/bc/icon")
                .raw(params)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSONObject.parseObject(response);
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(ApplyLateNight.this, json.getString("message"));
                            // The URL is non-empty, so setDefaultAvatar loads it directly instead
                            // of the profile icon, showing the new avatar without re-reading user
                            // data.
                            setDefaultAvatar(url);
                        }
                    }
                })
                .build().put();
    }
}
