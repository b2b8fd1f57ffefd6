/*
 * Activity that lets a user report a member. It loads the possible reasons from the server, lets
 * the user pick one, type a note, and attach photos, then posts everything as JSON. The flow is
 * onCreate, then onBindView, which calls initView, initData, and bindCropPic in that order. Each
 * cropped image is uploaded, and its URL is added to the photo layout that submit reads later.
 * Shared state: refundReasonIds is set when a reason row is tapped and read by submit; memberId
 * comes from the generated injector and identifies the reported member.
 */
package com.obnolor.module.member.pages.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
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
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.ReportReasonAdapter;
import com.obnolor.module.member.entity.ReportReasonBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户举报
 */
@Route(path = "/member/report/partner")
public class ReportDelegate extends BaseActivity {

    /**
     * Filled from the "memberId" Intent extra and sent as "itemId".
     */
    @Autowired
    public String memberId;

    private EditText editText;
    private AppCompatTextView tvCountText;
    private RecyclerView refundList;
    private PhotoLayout photo; // 图片
    private TopBar topBar;

    /**
     * Holds the id of the one selected reason as a String. It stays null until a row is tapped,
     * and submit refuses to post while it is null.
     */
    private String refundReasonIds = null;

    /**
     * 填写字段变化
     */
    void changeText(CharSequence temp, int start, int before, int count) {
        // The label shows the whole field's current length against 20 and ignores the callback
        // arguments. For example, 7 characters shows "7/20字".
        tvCountText.setText(editText.getText().length() + "/20字");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.delegate_report);

        // 软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        onBindView();
    }

    public void onBindView() {
        refundList = findViewById(R.id.rv_apply_refund_list);
        topBar = findViewById(R.id.top_bar_common);
        // The left button closes the screen. The right button does nothing.
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // initData's response fills refundList, which is looked up above, so the list view must be
        // found before the request returns.
        initView();
        initData();
        bindCropPic();
    }

    // 初始化 View
    private void initView() {
        editText = findViewById(R.id.edit_refund_msg);
        tvCountText = findViewById(R.id.tv_apply_refund_count);

        findViewById(R.id.tv_apply_refund_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // 输入框事件绑定
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence temp, int start, int before, int count) {
                changeText(temp, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 修改应用裁切图片
     */
    private void bindCropPic() {
        photo = findViewById(R.id.pl_apply_update_photo);
        photo.setDelegate(this);

        // Registers a global ON_CROP callback. Each cropped image's local path is uploaded through
        // uploadImage.
        CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, new IGlobalCallback<Uri>() {
            @Override
            public void executeCallback(Uri args) {
                uploadImage(args.getPath());
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // Uploads the file as multipart while showing a loader. Only a success code passes the
        // returned URL to the photo layout; other responses add nothing.
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(path)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject dataObject = JSONObject.parseObject(response);
                        // A response without "code" makes getInteger return null, and calling
                        // equals on it then throws.
                        if (dataObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String url = dataObject.getJSONObject("data").getString("url");
                            photo.onCropTarget(url);
                        }
                    }
                })
                .build()
                .upload();
    }

    // 举报理由
    private void initData() {
        // Fetches the report reasons. The "records" array is re-serialized and parsed into
        // ReportReasonBean objects.
        RestClient.builder()
                .url("/api/tip/ano/reasons")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject dataObject = JSON.parseObject(response);
                        if (dataObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String reasonList = dataObject.getJSONObject("data").getJSONArray("records").toJSONString();
                            List<ReportReasonBean> list = JSON.parseArray(reasonList, ReportReasonBean.class);

                            refundReason(list);
                        }
                    }
                })
                .build()
                .get();
    }

    // 处理数据
    private void refundReason(List<ReportReasonBean> reasonBeans) {
        // A new adapter is built for each successful response.
        ReportReasonAdapter reportReasonAdapter = new ReportReasonAdapter(R.layout.item_report_reason, reasonBeans);
        reportReasonAdapter.openLoadAnimation();

        // 理由点击事件
        reportReasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // First every row's radio icon is cleared, then the tapped row is checked.
                // getViewByPosition returns null for rows not currently laid out, hence the null
                // check. With 5 reasons and a tap on index 2, rows 0 to 4 are cleared, row 2 is
                // checked, and the id of item 2 is stored.
                int size = reasonBeans.size();
                for (int i = 0; i < size; i++) {
                    ImageView btnView = (ImageView) adapter.getViewByPosition(refundList, i, R.id.item_refund_reason_btn);
                    if (btnView != null) {
                        btnView.setImageResource(R.mipmap.radio_nomal);
                    }
                }
                // Only one reason is kept; tapping another row replaces it.
                refundReasonIds = reasonBeans.get(position).getId() + "";
                ImageView nowBtnView = view.findViewById(R.id.item_refund_reason_btn);
                nowBtnView.setImageResource(R.mipmap.radio_checked);
            }
        });

        refundList.setAdapter(reportReasonAdapter);
        refundList.setLayoutManager(new LinearLayoutManager(this));
    }

    // 提交
    private void submit() {
        // The note may be empty; only a selected reason is required before posting.
        Editable reason = editText.getText();
        if (refundReasonIds == null) {
            ToastUtil.showToast(this, "请选择一个退款理由");
            return;
        }

        Map<String, String> formMap = new HashMap<>();
        // Appending to a String turns the Editable into plain text.
        formMap.put("reason", reason + "");
        formMap.put("itemId", memberId);
        formMap.put("itemReasonIds", refundReasonIds); // 举报理由

        String img = "";
        List<String> list = photo.getPics();
        // Photo URLs are joined with commas and the trailing comma is removed, so ["a","b"]
        // becomes "a,b". With no photos, the "pics" key is left out.
        if (list.size() > 0) {
            for (String s : list) {
                img += s + ",";
            }
            img = img.substring(0, img.length() - 1);
            formMap.put("pics", img); // 举报图片
        }

        // The form map is sent as a raw JSON body, not as form fields.
        String jsonStr = JSON.toJSONString(formMap);

        RestClient.builder()
                .url("/api/tip/c/apply")
                .token(AppConf.getToken())
                .raw(jsonStr)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject dataObject = JSON.parseObject(response);
                        // The server's message is shown whatever the code. Only a success code
                        // also opens a dialog whose button closes the activity.
                        ToastUtil.showToast(ReportDelegate.this, dataObject.getString("message"));
                        if (dataObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {

                            // 自定义弹框
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReportDelegate.this)
                                    .setMessage("举报成功")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                            builder.show();
                        }
                    }
                })
                .error(new IError() {
                    // Network errors are passed to an empty handler, so nothing is shown for them.
                    @Override
                    public void onError(String msg) {

                    }
                })
                .build()
                .post();
    }
}
