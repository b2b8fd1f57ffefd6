/*
 * Runs a feedback form. When the screen is created it requests the group list and the feedback
 * type list, fills a grid with each, and registers a crop callback. That callback uploads the
 * cropped image and hands the returned URL to the photo layout. Each tap on the type grid writes
 * checked flags into feedbackTypesBeans, and submit later reads those flags together with the note
 * text and photo.getPics(). The top bar's right button starts submit, which posts the collected
 * fields; a successful response opens a dialog whose button closes the screen.
 */
package com.obnolor.module.member.pages.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.PhotoLayout;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.FeedbackGroupAdapter;
import com.obnolor.module.member.adapter.FeedbackTypeAdapter;
import com.obnolor.module.member.entity.FeedbackGroupsBean;
import com.obnolor.module.member.entity.FeedbackTypesBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with ARouter under this path, so other modules open the screen by its path string
 * instead of by class.
 */
@Route(path = "/member/feedback")
public class FeedbackDelegate extends BaseActivity {
    private RecyclerView rcTypeList;
    private RecyclerView rcQqList;
    private AppCompatTextView tvCountNumber;
    private EditText editText;
    private PhotoLayout photo;

    // 群组列表
    private List<FeedbackGroupsBean> feedbackGroupsBeans;
    // 反馈类型列表
    private List<FeedbackTypesBean> feedbackTypesBeans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_feedback);
        // initView has to run before the two requests, because their success callbacks set
        // adapters on rcQqList and rcTypeList. The two requests do not depend on each other, so
        // either grid may appear first.
        initView();
        getGroupList();
        getTypeList();
        // photo is looked up in bindCropPic rather than in initView, so it stays null until this
        // step. Both the crop callback and uploadImage use it.
        bindCropPic();
    }

    private void initView(){
        rcTypeList = findViewById(R.id.rc_type_list);
        rcQqList = findViewById(R.id.rc_qq_list);
        tvCountNumber = findViewById(R.id.tv_count_number);
        editText = findViewById(R.id.edt_note_text);
        editText.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 100. For example, 37 characters
                // displays "37/100".
                int number = s.length();
                tvCountNumber.setText(number+"/100");
            }
        });
       TopBar topBarCommon = findViewById(R.id.top_bar_common);
        topBarCommon.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                FeedbackDelegate.this.finish();
            }

            @Override
            public void rightClick() {
                // Returns early when CommonUtil.isFastClick reports a rapid repeat tap, so a
                // double tap does not call submit twice.
                if(CommonUtil.isFastClick()) return;
                submit();

            }
        });

    }

    /**
     * 获取群组列表
     */
    private void getGroupList(){
        // Only a success code updates the screen. The records array inside data becomes
        // feedbackGroupsBeans, and only then is the grid built, so any other code leaves the group
        // grid empty.
        RestClient.builder()
                .url("/api/feedback/ano/groups")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if(object.get("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject data = object.getJSONObject("data");
                            feedbackGroupsBeans = JSON.parseArray(data.getString("records"),FeedbackGroupsBean.class);
                            setGroupAdapter();
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * 渲染群号列表，点击复制群号
     */
    private void setGroupAdapter(){
        FeedbackGroupAdapter adapter = new FeedbackGroupAdapter(R.layout.item_qq_copy_label,feedbackGroupsBeans);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                 // Position i indexes feedbackGroupsBeans directly because the adapter was built
                 // from that same list. The toast appears only when copy returns true.
                 if(CommonUtil.copy(FeedbackDelegate.this,feedbackGroupsBeans.get(i).getGroupNo())){
                     ToastUtil.showToast(FeedbackDelegate.this,"群号复制成功");
                 }
            }
        });

        // The group numbers are laid out in two columns.
        rcQqList.setLayoutManager(new GridLayoutManager(this,2));
        rcQqList.setAdapter(adapter);
    }

    /**
     * 获取反馈类型列表
     */
    private void getTypeList(){
        // Same flow as getGroupList. Its success code stores data.records in feedbackTypesBeans,
        // which also holds the checked state that submit reads.
        RestClient.builder()
                .url("/api/feedback/ano/types")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if(object.get("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject data = object.getJSONObject("data");
                            feedbackTypesBeans = JSON.parseArray(data.getString("records"),FeedbackTypesBean.class);
                            setTypeAdapter();
                        }
                    }
                })
                .build()
                .get();
    }
    /**
     * 渲染标签页的列表
     */
    private void setTypeAdapter(){
        FeedbackTypeAdapter feedbackTypeAdapter = new FeedbackTypeAdapter(R.layout.item_label_text,feedbackTypesBeans);
        feedbackTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                 FeedbackTypesBean bean = feedbackTypesBeans.get(i);
                 // Every flag is cleared first, so the toggle below always switches the tapped
                 // bean on. Tapping a type that is already checked keeps it checked, and after any
                 // tap exactly one type is checked.
                 for (FeedbackTypesBean checkedBean: feedbackTypesBeans){
                     checkedBean.setChecked(false);
                 }
                 bean.setChecked(!bean.isChecked());
                 // 刷新列表
                 feedbackTypeAdapter.replaceData(feedbackTypesBeans);
             }
        });
        // 设置列数
        rcTypeList.setLayoutManager(new GridLayoutManager(this,4));
        rcTypeList.setAdapter(feedbackTypeAdapter);
    }

    private void bindCropPic(){
        photo = findViewById(R.id.pl_feedback_update_photo);
        photo.setDelegate(this);
        // 绑定回调
        CallbackManager.getInstance()
                .addCallback(CallbackType.ON_CROP,cropCallback(this));
    }

    /**
     * Static and holding only a WeakReference, so the callback kept by CallbackManager does not
     * hold the activity strongly. A crop result that arrives after the activity is collected or
     * finishing is dropped.
     */
    private static IGlobalCallback<Uri> cropCallback(FeedbackDelegate delegate){
        final WeakReference<FeedbackDelegate> ref = new WeakReference<>(delegate);
        return new IGlobalCallback<Uri>(){
            @Override
            public void executeCallback(Uri args) {
                FeedbackDelegate target = ref.get();
                if(target == null || target.isFinishing()) return;
                // Uri.getPath gives the local path of the cropped image, and uploadImage sends
                // that path as the file to upload.
                final String filePath = args.getPath();
                target.uploadImage(filePath);
            }
        };
    }

    /**
     * 上传裁剪后的图片
     * @param filepath 文件路径
     */
    private void uploadImage(String filepath){
       // On a success code the server's data.url is passed to photo.onCropTarget. Any other code
       // leaves the photo layout unchanged.
       RestClient.builder()
               .url("/api/file/bc/uploadImage")
               .file(filepath)
               .loader(this)
               .token(AppConf.getToken())
               .success(new ISuccess() {
                   @Override
                   public void onSuccess(String response) {
                       JSONObject object = JSONObject.parseObject(response);
                       if(object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                          JSONObject data = object.getJSONObject("data");
                          String url = data.getString("url");
                          photo.onCropTarget(url);
                       }
                   }
               })
               .build()
               .upload();
    }

    /**
     *  提交用户反馈
     */
    private void submit(){
        HashMap<String,Object> parms = new HashMap<>();
        // Builds one "id," piece per checked type. For example, a checked type with id 3 yields
        // "3,".
        String typeIds = "";
       if(feedbackTypesBeans != null){
           for(FeedbackTypesBean bean : feedbackTypesBeans){
               if(bean.isChecked()){
                   typeIds += bean.getId() + ",";
               }
           }
       }
       // 去掉结尾的 ,
       if(typeIds.indexOf(",") > 0){
           // Cuts the trailing comma, so "3," becomes "3". When nothing was appended the string
           // stays empty, skips this step, and is caught by the length check below.
           typeIds = typeIds.substring(0,typeIds.length() - 1);
       }
       // typeIds is empty here when the types have not loaded yet or none is checked, and
       // submission stops with a prompt.
       if(typeIds.length() < 1){
           ToastUtil.showToast(FeedbackDelegate.this,"请选择一个反馈类型");
           return;
       }
        parms.put("typeId",typeIds);
        // Only emptiness is checked, so text made of spaces alone passes.
        String value = editText.getText().toString();
        if((value == null) || value.isEmpty()){
            ToastUtil.showToast(FeedbackDelegate.this,"意见描述不能为空");
            return;
        }
        parms.put("content",value);
        List<String> listPic = photo.getPics();
        // pics is sent only when at least one picture exists. URLs a and b build "a,b,", and
        // dropping the last character leaves "a,b".
        if(listPic.size() > 0){
            String pics = "";
            for(String url : listPic){
                pics += url + ",";
            }
            parms.put("pics",pics.substring(0,pics.length() - 1));
        }
        // The map is posted as a raw request body with the token attached.
        RestClient.builder()
                .url("/api/feedback/bc/apply")
                .token(AppConf.getToken())
                .raw(parms)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        // The server's message is shown for every response that reaches this
                        // callback, success or not. Only the success code opens the confirmation
                        // dialog.
                        ToastUtil.showToast(FeedbackDelegate.this,object.getString("message"));
                        if(object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                           showTips();
                        }
                    }
                })
                .build()
                .post();
    }


    private void showTips(){
        new AlertDialog.Builder(this)
                .setMessage("提交成功，谢谢您的反馈")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The screen closes only through this button, so the user sees the
                        // confirmation before leaving.
                        FeedbackDelegate.this.finish();
                    }
                })
                .show();
    }
}
