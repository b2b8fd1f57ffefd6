/*
 * Lets the user appeal an order by picking a server-supplied reason, typing an explanation and
 * attaching uploaded screenshots, then sends them together. onCreate sets up the top bar and text
 * watcher, requests the reason list, and seeds the image grid with a single add-picture cell.
 * Picking images opens the gallery; each returned file is uploaded separately, and its server URL
 * is inserted at the front of uList, ahead of the add cell. Submit reads the selected reason, the
 * text and every uploaded URL, and sends them with orderId, closing the screen when the response
 * carries the success code.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.OrderComplaintAdapter;
import com.obnolor.module.order.adapter.OrderUpItemAdapter;
import com.obnolor.module.order.entity.OrderComplaintBean;
import com.obnolor.module.order.entity.OrderUpItemBean;
import com.previewlibrary.GPreviewBuilder;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 订单申诉
 */
@Route(path = "/order/to/apple")
public class OrderDetailsComplaint extends BaseActivity {
    /**
     * Sent as the "type" query parameter of the reason-list request in initData.
     */
    private Integer ORDER_TYPE = 6;

    /**
     * Read from the "orderId" intent extra by the companion injector class, and sent as "id" when
     * the appeal is submitted.
     */
    @Autowired
    public String orderId;

    @BindView(R.id.rl_order_details_why)
    RecyclerView recyclerView;
    @BindView(R.id.et_order_details)
    AppCompatEditText editText;
    @BindView(R.id.rl_order_put)
    RecyclerView recyclerViewOrder;
    @BindView(R.id.tv_order_details_submit)
    AppCompatTextView tvOrderSubmit;

    //上传多图集合
    private List<OrderUpItemBean> uList;
    private TopBar topBar;
    /**
     * Null until initData's request succeeds; submit copes with that by looping over an empty list
     * instead.
     */
    private List<OrderComplaintBean> list;
    private OrderComplaintAdapter adapter;

    /**
     * Created synchronously in showImage during onCreate, so it exists before any submit click can
     * reach submit.
     */
    private OrderUpItemAdapter imageAdapter;

    /**
     * Bound to the submit view's click by the view-binding class; validates the text, finds the
     * reason id, joins the image URLs and sends the appeal.
     */
    @OnClick(R.id.tv_order_details_submit)
    void submit(){
        String demand = editText.getText().toString().trim();
        String reason = "";
        // Only the explanation text is required; an empty reason id or an empty picture string is
        // still sent.
        if ("".equals(demand)){
            ToastUtil.showToast(OrderDetailsComplaint.this,"申诉原因不能为空");
            return;
        }
        // With no reason selected, reasonId stays empty; if several were flagged, the last one in
        // the list would win.
        for (OrderComplaintBean bean : list != null ? list : new ArrayList<OrderComplaintBean>()) {
            if (bean.isSelect()){
                reason = bean.getId();
            }
        }

        List<OrderUpItemBean> data = imageAdapter.getData();

        String url = "";
        // The add cell has no URL and is skipped, so only uploaded images are joined; URLs a and b
        // give "a,b," at this point.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUrl()!=null){
                url = url+data.get(i).getUrl()+",";
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b"; with no uploads url stays empty.
        if (!"".equals(url)){
            url = url.substring(0,url.length()-1);
        }else {
            url = "";
        }

        // Body keys: id is the order, reason the typed text, pic the comma-joined URLs, and
        // reasonId the chosen reason's id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id",orderId);
        map.put("reason",demand);
        map.put("pic",url);
        map.put("reasonId",reason);
        RestClient.builder()
                .url("/api/order/c/appeal")
                .token(AppConf.getToken())
                .raw(map)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);

                    Integer code = jsonObject.getInteger("code");
                    // Only the success code closes the screen, but the server message is shown as
                    // a toast on every parsed response.
                    if (code.equals(HttpCode.SUCCESS.getCode())){
                        finish();
                    }
                    ToastUtil.showToast(OrderDetailsComplaint.this,jsonObject.getString("message"));

                }).error(error -> {
                    // Reached on request failure rather than on a non-success code, which the
                    // success branch above handles.
                    ToastUtil.showToast(OrderDetailsComplaint.this,"申诉提交失败，请重试");
        }).build().put();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_details_complaint);
        // uList must exist before showImage, which adds the add cell to it and passes it to the
        // image adapter.
        uList = new ArrayList<>();

        initView();
        initData();
        // showImage runs last, but it still completes within onCreate; the reason list only fills
        // in once initData's success callback runs.
        showImage();
    }

    private void initView() {
        // The top bar is looked up here rather than bound; only its left button acts, and it
        // closes the screen.
        topBar = findViewById(R.id.top_bar_order_complaint);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This only darkens the submit label once there is text; no branch here restores
                // the earlier color.
                if(editable.length()!=0){
                    tvOrderSubmit.setTextColor(Color.parseColor("#333333"));
                }
                // Going over 200 characters only shows a toast; the text is not trimmed, and
                // submit does not check the length.
                if (editable.length()>200){
                    ToastUtil.showToast(OrderDetailsComplaint.this,"申诉原因最多200字");
                }
            }
        });

    }

    private void initData() {
        // Query: the first page of up to 20 reasons of type ORDER_TYPE.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("type",ORDER_TYPE);
        map.put("pageNum",1);
        map.put("pageSize",20);
        RestClient.builder()
                .url("/api/refund/ano/listReason")
                .token(AppConf.getToken())
                .params(map)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);

                    Integer code = jsonObject.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())){
                        // Reads data.records into reason beans; the list's adapter and layout
                        // manager are created only here, so the reason list stays empty until this
                        // request succeeds.
                        list = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("records").toJSONString(),OrderComplaintBean.class);
                        adapter = new OrderComplaintAdapter(R.layout.item_order_details_complaint,list);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);

                        // Preselecting the first reason means submit sends its id unless the user
                        // taps another.
                        if(list!=null&&list.size()>0){
                            list.get(0).setSelect(true);
                        }

                        // Keeps a single choice: every flag is cleared, then the tapped row is set
                        // and the whole list rebinds. For example, tapping row 2 of 3 leaves only
                        // row 2 selected.
                        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
                            for (OrderComplaintBean orderComplaintBean : list) {
                                orderComplaintBean.setSelect(false);
                            }
                            list.get(i).setSelect(true);
                            baseQuickAdapter.replaceData(list);
                        });
                    }

                }).error(error -> {

                    // Failures are only logged; list stays null, so submit sends an empty
                    // reasonId.
                    LogUtils.e("========"+error);
        }).build().get();

    }

    private void showImage() {
        //首次默认添加一个添加图片按钮
        OrderUpItemBean imgBean=new OrderUpItemBean();
        // setMethod(true) marks this cell as the add button; uploads are later inserted at index
        // 0, which pushes it to the end.
        uList.add(0,imgBean);

        imgBean.setMethod(true);

        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        recyclerViewOrder.setLayoutManager(manager);
        imageAdapter = new OrderUpItemAdapter(R.layout.delegate_order_show_image,uList);
        // One listener serves all three child views of a cell and dispatches on the clicked view's
        // id.
        imageAdapter.setOnItemChildClickListener((BaseQuickAdapter baseQuickAdapter, View view, int i) -> {
            if (view.getId()==R.id.iv_order_select_camera){
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard from the explanation field before the picker sheet opens.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                chooseAvatar();
            }
            //展示
            if(view.getId() == R.id.iv_order_image){
                List<UserViewInfo> datas = new ArrayList<>();
                ArrayList<String> list = new ArrayList<>();

                // Only cells with a URL are collected, so the add cell never appears in the
                // preview.
                for (int j = 0; j < uList.size(); j++) {
                    if (uList.get(j).getUrl()!=null){
                        list.add(uList.get(j).getUrl());
                    }
                }

                // Each preview entry gets an empty Rect as its bounds.
                for(int i1 = 0; i1 < list.size(); i1++){
                    Rect bounds = new Rect();
                    UserViewInfo userViewInfo = new UserViewInfo(list.get(i1));
                    userViewInfo.setBounds(bounds);
                    datas.add(userViewInfo);
                }
                // Starts at the tapped adapter position; because the add cell sits last, upload
                // positions match indexes in the URL list.
                GPreviewBuilder.from(this)
                        .setData(datas)
                        .setCurrentIndex(i)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
            if(view.getId() == R.id.iv_order_delete){
                showDeleteImage(baseQuickAdapter,view,i);
            }
        });

        recyclerViewOrder.setAdapter(imageAdapter);

    }

    /**
     * Removes the tapped cell, then takes the cell at uList's last index, marks it as the add
     * button again and refreshes it.
     */
    private void showDeleteImage(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);

        OrderUpItemBean bean = imageAdapter.getData().get(uList.size()-1);
        bean.setMethod(true);
        imageAdapter.setData(uList.size()-1,bean);
    }

    private void chooseAvatar() {
        // Action sheet with a single album option; position 0 opens the gallery, and cancel does
        // nothing.
        new AlertView(null, null, "取消", null,
                new String[]{"相册"},
                this, AlertView.Style.ActionSheet, (o, position) -> {
            if (position == 0) {
                openPhoto();
            }
        }).show();
    }

    private void openPhoto() {
        // Allows selecting 1 to 12 images with compression enabled; the result comes back under
        // request code 2, which onActivityResult checks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(12)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .minimumCompressSize(1024)
                .synOrAsy(true)
                .isDragFrame(false)
                .forResult(2);  //结果回调onActivityResult code
    }

    /**
     * 上传文件
     */
    private void uploadImage(String compressPath) {

        // Uploads one file; on the success code the returned data.url goes to showUpImage, while
        // errors are ignored, so that image is simply never added.
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(compressPath)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject jsonObject = JSONObject.parseObject(response);

                    Integer code = jsonObject.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String url = data.getString("url");
                        showUpImage(url);
                    }
                }).error(error -> {

                })
                .build()
                .upload();
    }



    /**
     * Inserts a URL cell at index 0 while uList holds between 1 and 9 entries, add cell included.
     * With 9 entries the insert makes 10, and this same call then warns and clears the button flag
     * of the last cell, the add cell. At 10 or more, the new cell is not inserted.
     */
    private void showUpImage(String url) {
        OrderUpItemBean bean = new OrderUpItemBean();

        if (uList.size()<=9 && uList.size()!=0){
            uList.add(0,bean);
            bean.setUrl(url);
        }

        if (uList.size()>9){
            ToastUtil.showToast(OrderDetailsComplaint.this,"一次性最多只能上传12张截图");
            int lastIndex = uList.size() - 1;
            OrderUpItemBean addButton = imageAdapter.getData().get(lastIndex);
            addButton.setMethod(false);
            imageAdapter.setData(lastIndex,addButton);
        }

        // When no insert happened, bean is dropped, so this only affects an inserted cell.
        bean.setMethod(false);

        // Rebinds the whole grid from uList after every upload.
        imageAdapter.replaceData(uList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with non-null data is handled; resultCode is not examined.
        if (requestCode == 2 && data != null) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < mediaList.size(); i++) {
                LocalMedia media = mediaList.get(i);
                // Prefers the cropped path, then the compressed one, then the original. Each file
                // uploads on its own, so grid order follows the order in which the success
                // callbacks run.
                if (media.isCut()) {
                    uploadImage(media.getCutPath());
                } else if (media.isCompressed()) {
                    uploadImage(media.getCompressPath());
                }else {
                    uploadImage(media.getPath());

                }
            }
        }
    }
}
