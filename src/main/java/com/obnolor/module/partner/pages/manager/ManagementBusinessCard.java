/*
 * Lists the member's skills in a 2-column grid and shows a business card for the chosen skill in a
 * dialog. initData loads the list and preselects its first entry. A child tap goes to setAdapter,
 * which makes that entry the only selected one and requests its card data. showDialog fills the
 * shared dialog from that data and draws the QR code through setCode. The dialog's download view
 * snapshots the card layout into a bitmap and saves it to the gallery.
 */
package com.obnolor.module.partner.pages.manager;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.ManagementBuinessAdapter;
import com.obnolor.module.partner.entity.SkillsBean;
import com.obnolor.module.partner.pages.base.ImgUtils;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Route(path = "/partner/skill/night/car")
public class ManagementBusinessCard extends BaseActivity {

    /**
     * Created once in initView and reused for every card; each showing sets its content view
     * again.
     */
    private AlertDialog DIALOG;
    private RecyclerView recyclerView;
    private TopBar topBar;
    private Window window;
    private AppCompatImageView codeImage;
    private List<SkillsBean> list;
    private ManagementBuinessAdapter adapter;
    /**
     * Pixel size of the generated QR bitmap; width and height are both 47.
     */
    private int height = 47;
    private int width = 47;


    @Override
    protected void onCreate(@io.reactivex.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_obnolor_card);
        // initView must run first, because the success callback in initData uses recyclerView.
        initView();
        initData();
    }

    /*程序启动时加载*/
    private void initView(){
        topBar = findViewById(R.id.top_bar_card);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        recyclerView = findViewById(R.id.rl_night_cat_card);
        DIALOG = new AlertDialog.Builder(this).create();

    }

    private void initData(){
        RestClient.builder().url("api/service/b/list").token(AppConf.getToken()).success(s -> {
            JSONObject responseData = JSON.parseObject(s);
            if(responseData.get("code").equals(HttpCode.SUCCESS.getCode())){
                // Kept in a field because setAdapter changes the selection flags on this same
                // list.
                list = JSON.parseArray(responseData.getString("data"), SkillsBean.class);
                // An empty list skips the preselection, which avoids indexing an empty list.
                if (!list.isEmpty()) {
                    list.get(0).setSelect(true);
                }
                adapter = new ManagementBuinessAdapter(R.layout.item_obnolor_card,list);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setAdapter(adapter);
                // The lambda's adapter parameter hides the field of the same name; setAdapter
                // receives the adapter that fired the event.
                adapter.setOnItemChildClickListener((adapter, view, i) -> setAdapter(adapter,view,i));
            }
        }).error(s -> {}).build().get();
    }

    /*dialog中数据加载*/
    private void setAdapter(BaseQuickAdapter adapter, View view,int i) {
        // Single selection: every flag is cleared, then index i is set. Tapping index 2 of 4 gives
        // false, false, true, false, and replaceData redraws the grid.
        for (SkillsBean skillsBean : list) {
            skillsBean.setSelect(false);
        }
        list.get(i).setSelect(true);
        adapter.replaceData(list);

        String id = list.get(i).getId();
        WeakHashMap<String, Object> cardId = new WeakHashMap<>();
        // The tapped skill's id is sent as the "id" request parameter.
        cardId.put("id",id);
        RestClient.builder().url("/api/visit/b/card").params(cardId).token(AppConf.getToken()).success(s -> {
            JSONObject responseData = JSON.parseObject(s);
            if(responseData.get("code").equals(HttpCode.SUCCESS.getCode())){
                JSONObject data = responseData.getJSONObject("data");
                showDialog(data);
            }else {
                // A non-success response shows the server's message in a toast; transport errors
                // are silently ignored.
                ToastUtil.showToast(ManagementBusinessCard.this,responseData.getString("message"));
            }
        }).error(s -> {}).build().get();
    }

    /*dialog中显示数据加载*/
    private void showDialog(JSONObject data) {
        // The dialog is shown before its window content is set, so the layout set next replaces
        // what AlertDialog installs on show.
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.item_dialog_card);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Plain assignment replaces any existing window flags with FLAG_DIM_BEHIND alone;
            // dimAmount 0.5 dims the screen behind the card halfway.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5f;
            window.setAttributes(layoutParams);

            // codeImage must be assigned here, because setCode draws into it.
            codeImage = window.findViewById(R.id.iv_card_skill_code);
            String qrCode = data.getString("qR");
            setCode(qrCode);

            final LinearLayoutCompat bg = window.findViewById(R.id.ll_card_background);
            String backGround = data.getString("background");
            // A SimpleTarget is used because the image becomes the layout's background rather than
            // the content of an ImageView.
            Glide.with(this).load(backGround).centerCrop().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @android.support.annotation.Nullable Transition<? super Drawable> transition) {
                    bg.setBackground(resource);
                }
            });

            AppCompatImageView logo = window.findViewById(R.id.iv_card_logo);
            String company = data.getString("company");
            Glide.with(this).load(company).centerCrop().into(logo);

            RoundedImageView avatar = window.findViewById(R.id.iv_user_portrait);
            String strAvatar = data.getString("avatar");
            Glide.with(this).load(strAvatar).centerCrop().into(avatar);

            AppCompatTextView nickName = window.findViewById(R.id.tv_card_name);
            nickName.setText(data.getString("nickname"));

            AppCompatTextView userId = window.findViewById(R.id.tv_card_id);
            StringBuilder stringBuilder = new StringBuilder();
            // A sequence of "123" gives "ID:123"; a missing value is appended as "null".
            Object strSequence = stringBuilder.append("ID:").append(data.getString("sequence"));
            userId.setText(strSequence.toString());

            AppCompatTextView character = window.findViewById(R.id.tv_card_text);
            character.setText(data.getString("randomText"));

            RoundedImageView skillImage = window.findViewById(R.id.iv_card_skill_image);
            String strSkillImage = data.getString("logo");
            Glide.with(this).load(strSkillImage).centerCrop().into(skillImage);

            AppCompatTextView region = window.findViewById(R.id.tv_card_skill_container);
            // Joins the two fields as "region | rank", for example "A | B".
            Object binderRegion = new StringBuilder().append(data.getString("region")).append(" | ").append(data.getString("rank"));
            region.setText(binderRegion.toString());

            AppCompatTextView skillName = window.findViewById(R.id.tv_card_skill_desc);
            skillName.setText(data.getString("label"));
            int gender = data.getInteger("gender");
            // Gender 1 gives the blue label color; any other value gives the yellow one.
            if (gender==1){
                skillName.setTextColor(Color.parseColor("#76A0FF"));
            }else {
                skillName.setTextColor(Color.parseColor("#FFF57D"));
            }

            LinearLayoutCompat llWrap = window.findViewById(R.id.ll_card_wrap);
            View card = window.findViewById(R.id.iv_night_download);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing focus and the pressed state keeps highlight states out of the
                    // snapshot.
                    llWrap.clearFocus();
                    llWrap.setPressed(false);

                    // Drawing is forced on and the cache background color cleared for the capture;
                    // both settings are restored after the copy.
                    boolean willNotCache = llWrap.willNotDraw();
                    llWrap.setWillNotDraw(false);
                    int colorCache = llWrap.getDrawingCacheBackgroundColor();
                    llWrap.setDrawingCacheBackgroundColor(0);

                    // A cache built with a nonzero background color is discarded, so the new cache
                    // uses the cleared color.
                    if (colorCache != 0) {
                        llWrap.destroyDrawingCache();
                    }
                    llWrap.buildDrawingCache();
                    Bitmap cacheBitmap = llWrap.getDrawingCache();
                    // When no cache could be built, nothing is saved and the dialog stays open.
                    if (cacheBitmap == null) {
                        return;
                    }

                    // The cache is copied because the cache is destroyed on the next line.
                    Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
                    llWrap.destroyDrawingCache();
                    llWrap.setWillNotDraw(willNotCache);
                    llWrap.setDrawingCacheBackgroundColor(colorCache);

                    boolean result = ImgUtils.saveImageToGallery(ManagementBusinessCard.this, bitmap);
                    // The dialog closes only after a successful save; a failed save gives no
                    // feedback.
                    if (result){
                        ToastUtil.showToast(ManagementBusinessCard.this,
                                "保存相册成功");
                        DIALOG.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Encodes the text as a UTF-8 QR code into a 47 by 47 bit matrix. Set modules become opaque
     * black pixels and clear ones opaque white, stored row by row at index y * width + x; for
     * example x=3, y=2 maps to 2*47+3 = 97. The pixels become an RGB_565 bitmap, which has no
     * alpha channel, shown in codeImage.
     */
    private void setCode(String data){
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix m = null;
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            // A WriterException is only printed.
            m = writer.encode(data, BarcodeFormat.QR_CODE, width, height, hst);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        //得到位矩阵里的值
        int[] pixels = new int[width * height];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                if (m.get(x, y)) {
                    pixels[y * width + x] = 0xFF000000;
                }else {
                    pixels[y * width + x] = 0xFFFFFFFF;
                }
            }
        }
        //创建Bitmap 显示到Imageview上
         Bitmap bitmap = Bitmap.createBitmap(pixels,width,height, Bitmap.Config.RGB_565);
        codeImage.setImageBitmap(bitmap);
    }

}
