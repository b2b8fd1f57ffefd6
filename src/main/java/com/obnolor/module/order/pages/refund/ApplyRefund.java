/*
 * Activity that submits a refund request for one order, opened through its route with an orderId
 * extra. Binding loads the refund reasons into a single-choice list, links a character counter to
 * the message box, and registers a crop callback. That callback uploads each cropped image and
 * passes the returned URL to the photo layout. submit needs a chosen reason, then posts the
 * message, order id, reason id and comma-joined photo URLs as JSON. On success it closes and posts
 * "orderUserRefund" on the EventBus. When the activity is destroyed, it fires any callback
 * registered under ORDER_BACK with true.
 */
package com.obnolor.module.order.pages.refund;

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

import org.greenrobot.eventbus.EventBus;

@Route(path = "/order/apply/refund")
public class ApplyRefund extends BaseActivity {
    private AppCompatTextView tvCountText;

    private EditText editText;
    private PhotoLayout photo;
    private String orderId;
    private TopBar topBar;

    private RecyclerView refundList;
    /**
     * Stays null until a reason row is tapped, which submit checks. It holds one reason id as
     * text, and each tap replaces it.
     */
    private String refundReasonIds = null;


    /**
     * The count comes from the field, not the arguments. For example, 7 characters display
     * "7/20字". This method only updates the label.
     */
    void changeText(CharSequence charSequence, int start, int before, int count) {
        tvCountText.setText(editText.getText().length() + "/20字");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_apply_refund);
        // Runs after setContentView because every step of binding looks views up by id.
        onBindView(savedInstanceState);


    }

    private void submit() {

        Editable remsg = editText.getText();
        // With no reason chosen, a toast appears and nothing is sent. The message itself may be
        // empty and is then sent as "".
        if (refundReasonIds == null) {
            ToastUtil.showToast(this, "请选择一个退款理由");
            return;
        }
        HashMap map = new HashMap();
        map.put("reason", "" + remsg);
        map.put("orderId", orderId);
        map.put("refundReasonIds", refundReasonIds);

        // The URLs are joined and the last comma is trimmed. For example, ["a","b"] builds "a,b,"
        // and then "a,b". The pics key is left out entirely when there are no photos.
        List<String> pics = photo.getPics();
        if (pics.size() > 0) {
            String scroll = "";
            for (String pic : pics) {
                scroll += pic + ",";
            }
            scroll = scroll.substring(0, scroll.length() - 1);
            map.put("pics", scroll);
        }
        // The whole map is sent as a raw JSON body rather than as form parameters.
        String build = JSON.toJSONString(map);
        RestClient.builder()
                .url("/api/refund/c/apply")
                .token(AppConf.getToken())
                .raw(build)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject orderMsg = JSON.parseObject(response);
                        if (orderMsg.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(ApplyRefund.this, orderMsg.getString("message"));
                            // finish only schedules the close, so the EventBus post below still
                            // runs in this callback.
                            finish();
                            EventBus.getDefault().post("orderUserRefund");

                        } else {
                            // A rejected request shows the server's message and keeps the screen
                            // open for another try.
                            ToastUtil.showToast(ApplyRefund.this, orderMsg.getString("message"));

                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(ApplyRefund.this, "网络错误，退款申请未提交");
                    }
                })
                .build()
                .post();
    }


    public void onBindView(@Nullable Bundle savedInstanceState) {
        // The order id arrives as an intent extra and is read once here for use by submit.
        orderId = getIntent().getStringExtra("orderId");
        refundList = findViewById(R.id.rv_apply_refund_list);
        topBar = findViewById(R.id.top_bar_apply_refund);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        // refundList is already found before initData runs, which matters because the reason
        // response sets its adapter asynchronously.
        initView();
        initData();

        bindCropPic();
    }

    private void initView() {
        editText = findViewById(R.id.edit_refund_msg);
        tvCountText = findViewById(R.id.tv_apply_refund_count);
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

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeText(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void bindCropPic() {
        photo = findViewById(R.id.pl_apply_update_photo);
        // The photo layout is given this activity. Cropped images come back through the global
        // ON_CROP callback registered below.
        photo.setDelegate(this);
        CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
            @Override
            public void executeCallback(Uri args) {
                // The Uri's path is used as the local file to upload.
                uploadImage(args.getPath());
            }
        });
    }

    private void uploadImage(String path) {
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(path)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject uploadRes = JSONObject.parseObject(response);
                        // Only a success code hands the returned URL to the photo layout. Any
                        // other code is ignored without a message.
                        if (uploadRes.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String url = uploadRes.getJSONObject("data").getString("url");
                            photo.onCropTarget(url);

                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(ApplyRefund.this, "图片上传失败");
                    }
                })
                .build()
                .upload();
    }


    /**
     * Loads the reasons for the user-refund type. There is no error handler, so if the request
     * fails no adapter is set and nothing is shown.
     */
    private void initData() {
        RestClient.builder()
                .url("/api/refund/ano/listReason")
                .token(AppConf.getToken())
                .params("type", CatConst.RefundType.USER_REFUND.getCode())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject record = JSON.parseObject(response);
                        if (record.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONArray list = record.getJSONObject("data").getJSONArray("records");
                            List<RefunReasonBean> refunReasonBeans = JSON.parseArray(list.toJSONString(), RefunReasonBean.class);
                            refundReason(refunReasonBeans);
                        }
                    }
                })
                .build()
                .get();

    }

    /**
     * Turns the list into single choice. A tap resets every visible radio image, checks the tapped
     * row, and stores that row's id. For example, tapping row 2 and then row 0 leaves only row 0
     * checked and its id stored.
     */
    private void refundReason(List<RefunReasonBean> data) {
        RefunReasonAdapter adapter = new RefunReasonAdapter(R.layout.item_refun_reason, data);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    ImageView item_refund_reason_btn = (ImageView) adapter.getViewByPosition(refundList, i, R.id.item_refund_reason_btn);
                    // rows scrolled off screen have no view
                    if (item_refund_reason_btn != null) {
                        item_refund_reason_btn.setImageResource(R.mipmap.radio_nomal);
                    }
                }
                refundReasonIds = "" + data.get(position).getId();

                // view is the tapped row itself, so the lookup finds that row's button.
                ImageView item_refund_reason_btn = view.findViewById(R.id.item_refund_reason_btn);

                item_refund_reason_btn.setImageResource(R.mipmap.radio_checked);

            }
        });
        refundList.setAdapter(adapter);
        refundList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only if some other code has registered an ORDER_BACK callback, and passes it true.
        IGlobalCallback callback = CallbackManager.getInstance().getCallback(CallbackType.ORDER_BACK);
        if (callback != null) {
            callback.executeCallback(true);
        }

    }

}
