/*
 * Runs the help screen. It loads help articles from the server into a vertical list, and tapping
 * an item opens the web route with that item's url and name. It also offers a support call row:
 * tapping it shows a dialog with the working hours, and confirming either requests the call
 * permission or starts the call.
 */
package com.obnolor.module.member.pages.help;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.HelpListAdapter;
import com.obnolor.module.member.entity.HelpBean;

import java.util.List;

/**
 * Registered with ARouter so it can be opened by this path.
 */
@Route(path = "/member/help/list")
public class HelpDelegate extends BaseActivity {
    private RecyclerView rcHelpList;
    private TopBar topBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_help_detail);
        initView();
        // initView runs first because the request callback sets the adapter on rcHelpList.
        initHelpList();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        rcHelpList = findViewById(R.id.rc_help_list);
        topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                HelpDelegate.this.finish();
            }

            @Override
            public void rightClick() {}
        });
        // The whole row acts as the call button and opens the confirmation dialog rather than
        // dialing immediately.
        View rlCallPhone = findViewById(R.id.rl_call_phone);
        rlCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });
    }

    /**
     * 获取帮助列表
     */
    private void initHelpList(){
        RestClient.builder()
                .url("/api/v2/help/bc/list")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Unlike the feedback endpoints, data here is the array itself, not an
                        // object holding records.
                        JSONObject object = JSON.parseObject(response);
                        if(object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            // helpBeans is final because the click listener captures it. It is
                            // also the list the adapter renders, so position i selects the tapped
                            // article.
                            final List<HelpBean> helpBeans = JSON.parseArray(object.getString("data"),HelpBean.class);
                            HelpListAdapter adapter = new HelpListAdapter(R.layout.item_help_cell,helpBeans);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                                    // The tapped article's url and name are passed as string
                                    // extras to the /home/web route.
                                    ARouter.getInstance().build("/home/web")
                                            .withString("url",helpBeans.get(i).getUrl())
                                            .withString("name",helpBeans.get(i).getName())
                                            .navigation();
                                }
                            });
                            // The list is attached only after a success code, so any other code
                            // leaves the screen without items.
                            rcHelpList.setLayoutManager(new LinearLayoutManager(HelpDelegate.this));
                            rcHelpList.setAdapter(adapter);

                        }

                    }
                })
                .build()
                .get();
    }

    /**
     * 呼叫客服电话
     */
    private void callPhone(){
        new AlertDialog.Builder(this)
                .setMessage("客服工作时间：9:00-18:00")
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ACTION_CALL starts the call directly rather than opening the dialer, and
                        // Android requires the CALL_PHONE permission for it: if not granted, it is
                        // asked for and the user calls again.
                        if (ContextCompat.checkSelfPermission(HelpDelegate.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Uses request code 0. requestPermissions returns at once without
                            // waiting for the user's answer, so this tap ends after the toast.
                            ActivityCompat.requestPermissions(HelpDelegate.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 0);
                            ToastUtil.showToast(HelpDelegate.this, "请允许拨打电话后重试");
                            return;
                        }
                        // Reached only once the permission check has passed.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:0000-00000000"));
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    // The negative button has an empty handler; the AlertDialog dismisses itself
                    // on the click, so the user simply returns to the list.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }
}
