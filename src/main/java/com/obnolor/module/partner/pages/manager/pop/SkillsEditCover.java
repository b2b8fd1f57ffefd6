/*
 * Lets the user replace a skill's cover image and save it. The cover view is sized from the screen
 * width at a 1.76 width-to-height ratio and shows the URL passed in the intent. Tapping it
 * registers a crop callback and starts the camera and crop flow with an 800-wide output of the
 * same ratio. The cropped file is uploaded, and a successful upload replaces currentUrl and the
 * shown image. The top bar's right button PUTs the skill id with currentUrl and closes the screen
 * on the success code.
 */
package com.obnolor.module.partner.pages.manager.pop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/partner/skill/cover")
public class SkillsEditCover extends BaseActivity implements View.OnClickListener {

    private RoundedImageView rivCover;
    private String id;
    /**
     * Width-to-height ratio used for both the on-screen view and the crop size, so the preview and
     * the uploaded image have the same shape.
     */
    private final double proportion = 1.76;
    /**
     * URL to be saved: the one passed in, or the last one uploaded successfully. It becomes null
     * if the intent has no currentUrl extra.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_skills_cover);

        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        currentUrl = intent.getStringExtra("currentUrl");

        TopBar topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                SkillsEditCover.this.finish();
            }

            @Override
            public void rightClick() {
                submit();
            }
        });
        bindView();
    }

    private void bindView(){
        rivCover = this.findViewById(R.id.iv_cer_cover);
        rivCover.setOnClickListener(this);

        // For example, if the screen width is 1080 and 20dp converts to 60, the view is 1020 wide
        // and 1020 / 1.76 = 579.5, cast down to 579 high.
        int screenWidth = CommonUtil.getScreenWidth() - DimenUtil.dip2px(this,20);
        ViewGroup.LayoutParams lp;
        lp = rivCover.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int)(screenWidth / proportion);
        rivCover.setLayoutParams(lp);

        // Nothing is loaded for a missing or empty URL.
        if(currentUrl != null && !currentUrl.isEmpty()){
            GlideApp
                    .with(this)
                    .load(currentUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.err)
                    .dontAnimate()
                    .centerCrop()
                    .into(rivCover);
        }
    }

    @Override
    public void onClick(View view) {
        // The callback is registered before the camera starts so the cropped result reaches
        // fileUploadCover, which uploads the Uri's path as a file.
        CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
            @Override
            public void executeCallback(Uri args) {
                fileUploadCover(args.getPath());
            }
        });
        // 800 / 1.76 is 454.5, cast down to 454, giving an 800 by 454 crop.
        startCameraWithCheck(
                800,
                (int)(800 / proportion)
        );
    }

    private void fileUploadCover(String path){
        RestClient.builder()
                .url("api/file/bc/uploadImage")
                .file(path)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // Only on the success code are currentUrl and the image replaced;
                        // otherwise the previous URL stays and is what submit sends.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            currentUrl = data.getString("url");
                            GlideApp
                                    .with(SkillsEditCover.this)
                                    .load(currentUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.placeholder)
                                    .error(R.mipmap.err)
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(rivCover);
                        }
                    }
                })
                .build()
                .upload();
    }

    private void submit(){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // currentUrl is sent even when nothing was uploaded, so saving without a change resends
        // the passed-in URL.
        params.put("skillUrl", currentUrl);

        RestClient.builder().url("api/service/b/image").token(AppConf.getToken()).raw(params).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseObj = JSON.parseObject(response);
                ToastUtil.showToast(SkillsEditCover.this, responseObj.getString("message"));
                // The server message is shown either way, and the screen closes only on the
                // success code.
                if(responseObj.get("code").equals(HttpCode.SUCCESS.getCode())){
                    SkillsEditCover.this.finish();
                }
            }
        }).error(new IError() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(SkillsEditCover.this, JSON.parseObject(errorMsg).getString("message"));
            }
        }).build().put();
    }
}
