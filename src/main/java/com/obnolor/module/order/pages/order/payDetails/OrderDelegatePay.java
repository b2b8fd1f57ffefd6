/*
 * Shows the compensation request form for one order: an agreement checkbox, a reason text box and
 * a grid of up to 12 screenshots. Images go from the gallery picker through onActivityResult to
 * uploadImage and on to showUpImage. That step inserts each returned URL at the front of uList,
 * ahead of one trailing entry whose method flag is true. The agreement link opens a web page
 * route. submit checks the checkbox state and the reason text, joins the uploaded URLs and posts
 * them with orderId.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.R2;
import com.obnolor.module.order.adapter.OrderUpItemAdapter;
import com.obnolor.module.order.entity.OrderUpItemBean;
import com.previewlibrary.GPreviewBuilder;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ModuleName: 订单
 * @description: 申请赔付
 **/
@Route(path = "/order/to/apply")
public class OrderDelegatePay extends BaseActivity {
    private TopBar topBar;
    private OrderUpItemAdapter imageAdapter;
    /**
     * Shared by the adapter and by the preview, delete and upload code. Image entries sit at the
     * front, and the last entry carries the method flag set in showImage.
     */
    private List<OrderUpItemBean> uList;
    @BindView(R2.id.iv_order_select)
    AppCompatImageView orderSelect;
    @BindView(R2.id.rl_order_desc)
    RecyclerView recyclerView;
    @BindView(R2.id.et_order_desc)
    AppCompatEditText etDesc;
    @BindView(R2.id.tv_order_apply)
    AppCompatTextView tvPay;

    @Autowired
    public String orderId; // 订单id

    /**
     * Starts true, so submit refuses until select has been tapped an odd number of times.
     */
    private boolean isSelect = true; //为true时尚未同意赔付协议

    @OnClick(R2.id.tv_order_apply)
    void submit() {
        // The agreement check comes first, so an empty reason is reported only after the agreement
        // is accepted.
        if (isSelect) {
            ToastUtil.showToast(this, "请先同意赔付协议");
            return;
        }
        String content = etDesc.getText().toString().trim();
        String imageUrl = "";
        if ("".equals(content)) {
            ToastUtil.showToast(this, "请描述申请赔付原因");
            return;
        } else {
            // Entries without a URL, such as the trailing one, are skipped. The rest are joined
            // with a comma after each.
            List<OrderUpItemBean> beanResult = imageAdapter.getData();
            String url = "";
            for (int j = 0; j < beanResult.size(); j++) {
                if (beanResult.get(j).getUrl() != null)
                    url = url + beanResult.get(j).getUrl() + ",";
            }
            // Drops the final comma, for example "a,b," becomes "a,b". With no images, pic is sent
            // as an empty string.
            if (!"".equals(url))
                imageUrl = url.substring(0, url.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("pic", imageUrl);
        params.put("reason", content);
        RestClient.builder()
                .url("/api/v2/order/c/paid")
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject payJson = JSON.parseObject(response);
                    // The page closes only on the success code, but the server message is toasted
                    // in either case.
                    if (payJson.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        finish();
                    }
                    ToastUtil.showToast(this, payJson.getString("message"));
                })
                .error(error -> {
                    ToastUtil.showToast(this, "网络异常，申请提交失败");
                })
                .build()
                .post();
    }

    @OnClick(R2.id.iv_order_select)
    void select() {
        // Each tap flips the flag and shows the checked image when the flag becomes false.
        isSelect = !isSelect;
        if (!isSelect) {
            orderSelect.setBackgroundResource(R.mipmap.order_details_select);
        } else {
            orderSelect.setBackgroundResource(R.mipmap.order_details_no_select);
        }
    }

    @OnClick(R2.id.tv_text)
    void link() {
        ARouter.getInstance()
                .build("/home/web")
                .withString("url", "https://web.agreement.example/wap/argeen.html?type=7")
                .navigation();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_pay);
        // Created before initView, because showImage puts the first entry into it and hands it to
        // the adapter.
        uList = new ArrayList<>();
        initView();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_pay);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        showImage();
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button text turns dark on the first non-empty edit. Clearing the text later
                // does not change it back.
                if (editable.length() != 0) {
                    tvPay.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
    }

    //----------- 图片 ------------
    private void showImage() {
        // Starting entry with no URL and method set to true. It is the only entry until uploads
        // arrive and stays last after them.
        OrderUpItemBean bean = new OrderUpItemBean();
        uList.clear();
        uList.add(0, bean);
        bean.setMethod(true);
        recyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        imageAdapter = new OrderUpItemAdapter(R.layout.delegate_order_show_image, uList);
        // One listener serves all child views of an entry, and the id of the tapped view selects
        // the action.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_order_select_camera) {
                chooseAvatar();
            }
            if (view.getId() == R.id.iv_order_image) {
                List<UserViewInfo> infos = new ArrayList<>();
                List<String> list = new ArrayList<>();//需要预览图片的地址
                // Preview URLs come from uList in order with the URL-less entry left out. Because
                // images precede that entry, the adapter position matches the preview index.
                for (int j = 0; j < uList.size(); j++) {
                    if (uList.get(j).getUrl() != null) list.add(uList.get(j).getUrl());
                }
                for (int m = 0; m < list.size(); m++) {
                    Rect bounds = new Rect();
                    UserViewInfo viewInfo = new UserViewInfo(list.get(m));
                    // Every preview item gets an empty Rect as its bounds.
                    viewInfo.setBounds(bounds);
                    infos.add(viewInfo);
                }
                GPreviewBuilder.from(this)
                       .setData(infos)
                       .setCurrentIndex(position)
                       .setSingleFling(true)//是否在黑屏区域点击返回
                       .setType(GPreviewBuilder.IndicatorType.Number)//指示器类型
                       .start();//启动
            }
            if (view.getId() == R.id.iv_order_delete) {
                showDeleteImage(adapter, view, position);
            }
        });
        recyclerView.setAdapter(imageAdapter);
    }

    // 选择图片
    private void chooseAvatar() {
        final AlertView mAlertViewExt =
                new AlertView(null, null, "取消", null, new String[]{"相册"}, this,
                        AlertView.Style.ActionSheet, (o, position) -> {
                    if (position == 0) {
                        openPhoto();
                    }
                });
        mAlertViewExt.show();
    }

    // 照片选择器
    private void openPhoto() {
        // Results come back to onActivityResult with request code 2. The 12-image limit applies to
        // each pick; the limit across picks is enforced in showUpImage.
        PictureSelector.create(this)
               .openGallery(PictureMimeType.ofImage())
               .theme(R.style.picture_default_style)//主题样式
               .maxSelectNum(12)// 最大图片选择数量
               .minSelectNum(1)// 最小选择数量
               .imageSpanCount(4)// 每行显示个数
               .selectionMode(2)// 多选
               .previewImage(true)// 是否可预览图片
               .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
               .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
               .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
               .compress(true)// 是否压缩
               .minimumCompressSize(1024)// 小于1024kb的图片不压缩
               .synOrAsy(true)//同步或异步压缩 同步true或异步false 压缩 默认同步
               .isDragFrame(false)// 是否可拖动裁剪框(固定)
               .forResult(2);
    }

    //删除已选图片
    private void showDeleteImage(BaseQuickAdapter adapter, View view, int position) {
        // After removal the entry now last is flagged with method true again, so the trailing
        // entry keeps that flag after any deletion.
        imageAdapter.remove(position);
        OrderUpItemBean itemBean = imageAdapter.getData().get(uList.size() - 1);
        itemBean.setMethod(true);
        imageAdapter.setData(uList.size() - 1, itemBean);
    }

    //-----------文件上传---------------
    private void uploadImage(String path) {
        // Each selected file is uploaded in a separate request, so URLs join the list in the order
        // the responses arrive.
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(path)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject UploadImage = JSONObject.parseObject(response);
                    // A response with a non-success code is ignored without a message; only
                    // transport errors show the toast.
                    if (UploadImage.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        String url = UploadImage.getJSONObject("data").getString("url");
                        showUpImage(url);
                    }
                })
                .error(error -> {
                    ToastUtil.showToast(this, "图片上传失败，请重试");
                })
                .build()
                .upload();
    }

    // 上传图片替换
    private void showUpImage(String url) {
        OrderUpItemBean bean = new OrderUpItemBean();
        // Inserts at index 0 while the list holds at most 12 entries. For example, 11 images plus
        // the trailing entry (12) become 13.
        if (uList.size() <= 12 && uList.size() != 0) {
            uList.add(0, bean);
            bean.setUrl(url);
        }
        // At 13 entries (12 images plus the trailing entry) the trailing entry has method and show
        // set to false and the limit toast is shown. Further uploads add nothing and show the
        // toast again.
        if (uList.size() > 12) {
            ToastUtil.showToast(this, "一次性最多只能上传12张截图");
            OrderUpItemBean itemBean = imageAdapter.getData().get(uList.size() - 1);
            itemBean.setMethod(false);
            itemBean.setShow(false);
            imageAdapter.setData(uList.size() - 1, itemBean);
        }
        // Marks the new entry as an image. When nothing was inserted this only changes the
        // detached bean.
        bean.setMethod(false);
        imageAdapter.replaceData(uList);
    }

    //------------返回解析-------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片、选择结果回调
        List<LocalMedia> selectList;
        // 2 is the request code passed to forResult in openPhoto; other codes are ignored.
        switch (requestCode) {
            case 2:
                // 图片选择结果回调
                if (data != null) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media;
                    for (int i = 0; i < selectList.size(); i++) {
                        media = selectList.get(i);
                        // Prefers the cropped file, then the compressed file, then the original
                        // path.
                        if (media.isCut()) {
                            uploadImage(media.getCutPath());
                        } else if (media.isCompressed()) {
                            uploadImage(media.getCompressPath());
                        } else {
                            uploadImage(media.getPath());
                        }
                    }
                }
                break;
        }
    }
}
