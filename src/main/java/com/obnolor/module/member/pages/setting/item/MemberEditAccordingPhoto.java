/*
 * Lets the member edit a set of photos: the layout starts with the URLs from the launching intent,
 * each cropped image is uploaded and its returned URL handed to the PhotoLayout, and the top bar's
 * right action saves the layout's current list. Cropping reaches this screen only through the
 * global CallbackManager entry registered under CallbackType.ON_CROP, so an upload starts whenever
 * a crop result is delivered there. Saving is a PUT of one comma-joined "figure" string, and the
 * activity closes only when the response code matches HttpCode.SUCCESS.
 */
package com.obnolor.module.member.pages.setting.item;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.PhotoLayout;
import com.obnolor.module.member.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/member/edit/photo")
public class MemberEditAccordingPhoto extends BaseActivity {

    private TopBar topBar;
    private PhotoLayout photo;
    /**
     * URLs read from the "urls" intent extra; null when that extra is absent, and passed to the
     * layout unchanged.
     */
    private ArrayList<String> urls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_accord_photo);
        // Read before bindCropPic runs, so the delayed load scheduled there sees the list.
        urls = getIntent().getStringArrayListExtra("urls");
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
        bindCropPic();

    }

    private void bindCropPic() {
        photo = findViewById(R.id.pl_apply_update_photo);
        // The layout gets this activity as its delegate before the crop callback is registered or
        // any photo is loaded.
        photo.setDelegate(this);
        CallbackManager.getInstance()//剪裁图片回调
                .addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
                    @Override
                    public void executeCallback(@Nullable Uri args) {

                        // The layout does not get the cropped image directly; it gets the server
                        // URL once uploadImage succeeds.
                        uploadImage(args.getPath());
                    }
                });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the initial photos 800 ms later on a Handler bound to the main looper;
                // nothing here checks urls for null before handing it over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photo.loadDefaultPhotoArr(urls);
                    }
                }, 800);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Uploads the local file at path with the stored token and a loader tied to this activity. On
     * a success code it reads data.url and passes it to photo.onCropTarget. Any other code leaves
     * the layout unchanged and shows nothing.
     */
    private void uploadImage(String path) {
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(path).loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSONObject.parseObject(response);
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = json.getJSONObject("data");
                            String url = data.getString("url");

                            photo.onCropTarget(url);
                        }
                    }
                }).build().upload();
    }

    /**
     * Joins the layout's current pictures into one string and PUTs it as "figure". No pictures at
     * all still sends an empty string.
     */
    private void submit() {
        HashMap params = new HashMap();
        String pic = "";
        List<String> pics = photo.getPics();
        int size = pics.size();
        if (size > 0) {
            // comma-separated list without the trailing comma
            for (String src : pics) {
                pic += src + ",";
            }
            // For pics ["a","b"] the loop builds "a,b," and this cut drops the last comma to give
            // "a,b"; the size check keeps substring from running on an empty string.
            pic = pic.substring(0, pic.length() - 1);
        }
        params.put("figure", pic);
        RestClient.builder().url("/api/v2/member/bc/figure").raw(params).token(AppConf.getToken()).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonData = JSONObject.parseObject(response);
                // The server message is shown for every response, but only a success code closes
                // the screen.
                ToastUtil.showToast(MemberEditAccordingPhoto.this, jsonData.getString("message"));
                if (jsonData.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                    finish();
                }
            }
        }).build().put();
    }
}
