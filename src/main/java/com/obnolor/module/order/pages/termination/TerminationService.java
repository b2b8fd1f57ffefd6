/*
 * Screen for ending an order's service: it loads a reason list from the server, lets the user pick
 * one reason, type an optional note and attach cropped photos, then posts it all with the order
 * id. Each cropped photo is uploaded, and the returned URL is handed to the PhotoLayout, which
 * later supplies the picture list for submit. The chosen reason id in refundReasonIds is the only
 * input submit requires. On destroy it fires the ORDER_BACK and ORDER_DETAIL_BACK callbacks, when
 * registered, with true.
 */
package com.obnolor.module.order.pages.termination;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.PhotoLayout;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.RefunReasonAdapter;
import com.obnolor.module.order.entity.RefunReasonBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 终止服务
 */

@Route(path = "/order/refund")
public class TerminationService extends BaseActivity {
    private RecyclerView refundList;
    private PhotoLayout photo;
    private EditText editText;
    private AppCompatTextView tvCountText;
    private AppCompatTextView text;
    /**
     * Reasons parsed from the list response; stays null until that request succeeds, and the
     * adapter is built from this same list.
     */
    private List<RefunReasonBean> refundReasonBeans;
    /**
     * Id of the single chosen reason, as a string; null means nothing is picked yet, which makes
     * submit stop with a toast instead of posting.
     */
    private String refundReasonIds = null;
    @Autowired
    public String orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_apply_refund);
        onBindView();
    }

    /**
     * Looks up the views first, because bindCropPic, initTopBar and initData use the photo layout,
     * the edit text and the list; the reason request is only started here, and its list appears
     * when the response arrives.
     */
    public void onBindView() {
        refundList = findViewById(R.id.rv_apply_refund_list);
        photo = findViewById(R.id.pl_apply_update_photo);
        editText = findViewById(R.id.edit_refund_msg);
        tvCountText = findViewById(R.id.tv_apply_refund_count);
        text = findViewById(R.id.tv_text);
        text.setText("选择理由");
        bindCropPic();
        initTopBar();
        initData();
        findViewById(R.id.tv_apply_refund_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length over 20 after every edit, so 7 characters give "7/20";
                // the watcher only updates the counter and changes nothing in the text.
                tvCountText.setText(s.length() + "/20");
            }
        });
    }

    private void initTopBar() {
        TopBar topBar = findViewById(R.id.top_bar_apply_refund);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        topBar.setTitle("终止服务");
        editText.setHint("请输入原因（选填）：");
    }

    /**
     * Gives the photo layout this activity as its delegate and registers the ON_CROP callback,
     * which takes the path of each cropped image's Uri and uploads it.
     */
    private void bindCropPic() {
        photo.setDelegate(this);
        CallbackManager.getInstance()
                .addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
                    @Override
                    public void executeCallback(Uri args) {
                        String uri = args.getPath();
                        uploadImage(uri);
                    }
                });
    }

    /**
     * Sends the file at the given path with this activity as loader; only a success code leads to
     * the returned data.url being passed to photo.onCropTarget, and any other code leaves the
     * photo layout unchanged.
     */
    private void uploadImage(String uri) {
        RestClient.builder().url("/api/file/bc/uploadImage").file(uri).loader(this).token(AppConf.getToken()).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                    String url = jsonObject.getJSONObject("data").getString("url");
                    photo.onCropTarget(url);
                }
            }
        }).build().upload();
    }

    /**
     * Requests the reasons of the ACCOMPANY_CANCEL refund type; on a success code the data.records
     * array is parsed into RefunReasonBean objects and bound to the list, while other codes leave
     * the list unbound.
     */
    private void initData() {
        //获取退款理由列表
        RestClient.builder().url("/api/refund/ano/listReason").token(AppConf.getToken())
                .params("type", CatConst.RefundType.ACCOMPANY_CANCEL.getCode())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                            refundReasonBeans = JSON.parseArray(records.toJSONString(), RefunReasonBean.class);
                            refundReason(refundReasonBeans);
                        }
                    }
                }).build().get();
    }

    /**
     * Builds the reason list with single-choice behaviour: each click resets the radio image of
     * every row, then marks the clicked one.
     */
    private void refundReason(List<RefunReasonBean> refundBeans) {
        RefunReasonAdapter adapter = new RefunReasonAdapter(R.layout.item_refun_reason, refundBeans);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int count = refundBeans.size();
                for (int i = 0; i < count; i++) {
                    // getViewByPosition returns null for rows that are not currently laid out, so
                    // those rows are skipped.
                    ImageView btnImg = (ImageView) adapter.getViewByPosition(refundList, i, R.id.item_refund_reason_btn);
                    if (btnImg != null) {
                        btnImg.setImageResource(R.mipmap.radio_nomal);
                    }
                }
                // Replaces any earlier choice, so only one id is kept; an id of 12 is stored as
                // "12".
                refundReasonIds = "" + refundBeans.get(position).getId();
                ImageView btn = view.findViewById(R.id.item_refund_reason_btn);
                btn.setImageResource(R.mipmap.radio_checked);
            }
        });
        refundList.setAdapter(adapter);
        refundList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Checks that a reason is chosen, then builds a JSON body of reason, orderId, refundReasonIds
     * and, when there are pictures, pics, and posts it as the raw request body.
     */
    private void submit() {
        Editable text = editText.getText();
        if (refundReasonIds == null) {
            ToastUtil.showToast(this, "请选择一个理由");
            return;
        }
        Map<String, String> map = new HashMap<>();
        String reason = String.valueOf(text);
        map.put("reason", reason + "");
        map.put("orderId", orderId);
        map.put("refundReasonIds", refundReasonIds);
        List<String> pics = photo.getPics();
        if (pics.size() > 0) {
            String pic = "";
            for (String p : pics) {
                pic = pic + p + ",";
            }
            // Joins the picture URLs with commas and cuts the trailing one, so ["a", "b"] gives
            // "a,b," and then "a,b"; with no pictures the pics key is left out.
            pic = pic.substring(0, pic.length() - 1);
            map.put("pics", pic);
        }
        String s = JSON.toJSONString(map);
        RestClient.builder().url("/api/refund/b/stopService").token(AppConf.getToken()).raw(s).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // A success code shows a toast and closes the screen; any other code keeps it open
                // and shows the server's message, and a failed request shows a retry toast.
                if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                    ToastUtil.showToast(TerminationService.this, "操作成功");
                    finish();
                } else {
                    ToastUtil.showToast(TerminationService.this, jsonObject.getString("message"));
                }
            }
        }).error(new IError() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(TerminationService.this, "操作失败，请重试");
            }
        }).build().post();
    }

    /**
     * Runs on every destroy, whether or not a stop request was sent, and calls each of the two
     * callbacks with true only when one is registered under its type.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IGlobalCallback callback = CallbackManager.getInstance().getCallback(CallbackType.ORDER_BACK);
        if (callback != null) {
            callback.executeCallback(true);
        }
        IGlobalCallback callback1 = CallbackManager.getInstance().getCallback(CallbackType.ORDER_DETAIL_BACK);
        if (callback1 != null) {
            callback1.executeCallback(true);
        }
    }
}
