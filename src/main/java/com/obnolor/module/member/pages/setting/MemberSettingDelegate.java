/*
 * Settings screen: builds a RecyclerView of up to four menu rows (account, real-name verification,
 * blacklist, cache size) with a version label and a logout button. listBeans is the list handed to
 * the adapter, and handlers edit rows by position before pushing them back with adapter.setData.
 * The verification state is fetched in onCreate and again after any activity result, and setStatus
 * rewrites the description of row 1 from it. Row clicks dispatch on the row's id in linkToSwatch,
 * which either navigates, shows a toast or opens the cache-clearing dialog.
 */
package com.obnolor.module.member.pages.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.DataCleanManager;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.kt.baselibrary.helper.RegisterHelper;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.MemberSettingAdapter;
import com.obnolor.module.member.entity.MemberMenuBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户设置信息界面
 */
@Route(path = "/member/setting")
public class MemberSettingDelegate extends BaseActivity {

    //实名认证状态
    private Integer state;

    private Boolean authc;
    private RecyclerView userSettingList;
    private MemberSettingAdapter adapter;
    private String version;
    /**
     * Position matters: index 1 is the verification row used by setStatus, and the cache row, when
     * added, is last.
     */
    private final List<MemberMenuBean> listBeans = new ArrayList<>();
    private AppCompatTextView tvVersionCode;

    /**
     * 退出登录
     */
    private void loginOut() {
        try {
            new AlertDialog.Builder(this)
                    .setMessage("您确定要退出登录吗？")
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        // Only the positive button logs out and closes the screen; the negative
                        // button just dismisses the dialog.
                        RegisterHelper.INSTANCE.loginOut();
                        finish();
                    })
                    .setNegativeButton("返回", (dialogInterface, i) -> {
            }).show();
        } catch (Exception e) {
            // Failures while building or showing the dialog are only logged, so the user stays
            // signed in.
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_user_setting);
        onBindView();
        // auth runs after onBindView, so listBeans.get(1) and adapter already exist when setStatus
        // runs.
        auth();
    }

    public void onBindView() {
        TopBar topBar = findViewById(R.id.top_bar_user_setting);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        version = CommonUtil.getVersionCode(this);
        userSettingList = findViewById(R.id.user_setting_list);
        tvVersionCode = findViewById(R.id.tv_setting_version_code);
        tvVersionCode.setText("版本号：" + version);
        initSettingData();
        initAdapter();
        findViewById(R.id.tv_login_out).setOnClickListener(view -> loginOut());
    }

    private void initSettingData() {
        // Ids are the switch keys in linkToSwatch, not positions; this row opens the account
        // screen.
        listBeans.add(new MemberMenuBean().setId(1).setTitle("账号认证").setDescription(""));
        listBeans.add(new MemberMenuBean().setId(2).setTitle("实名认证").setDescription("认证后可以申请夜猫子"));
        listBeans.add(new MemberMenuBean().setId(3).setTitle("黑名单").setDescription(""));
        try {
            // Appended last so the clear handler can find it at size - 1. If the size lookup
            // throws, the row is left out.
            listBeans.add(new MemberMenuBean().setId(6).setTitle("内存清理").setDescription(DataCleanManager.getTotalCacheSize(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        adapter = new MemberSettingAdapter(R.layout.item_setting_row, listBeans);
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            // The bean is read from the adapter's data at the clicked position, and only its id is
            // used.
            MemberMenuBean memberMenuBean = (MemberMenuBean) adapter1.getData().get(i);
            linkToSwatch(memberMenuBean.getId());
        });
        userSettingList.setLayoutManager(new LinearLayoutManager(this));
        userSettingList.setAdapter(adapter);
    }

    private void linkToSwatch(Integer id) {
        switch (id) {
            case 1:
                //账号认证
                ARouter.getInstance().build("/member/account/list").navigation();
                break;
            case 2:
                //实名认证
                if(Integer.valueOf(0).equals(state)){
                    ToastUtil.showToast(this,"审核中请耐心等待");
                    return;
                }
                if (Integer.valueOf(1).equals(state)){
                    ToastUtil.showToast(this, "实名认证已通过");
                    return;
                }
                // Request code 3; the return lands in onActivityResult, which calls auth again to
                // refresh the status.
                ARouter.getInstance().build("/partner/skills/list")
                        .navigation(this, 3);
                break;
            case 3:
                linkToBlack();
                break;
            case 4:
                linkToAgreement(1);
                break;
            case 5:
                linkToAgreement(5);
                break;
            case 6:
                // The dialog is not cancelable, so it closes only through one of its two buttons.
                new AlertDialog.Builder(this)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DataCleanManager.clearAllCache(MemberSettingDelegate.this);
                                // With all four rows present, index is 3, the cache row. Its
                                // description becomes the size recomputed after clearing.
                                int index = listBeans.size() - 1;
                                MemberMenuBean memberMenuBean = listBeans.get(index);
                                try {
                                    memberMenuBean.setDescription(DataCleanManager.getTotalCacheSize(MemberSettingDelegate.this));
                                    // setData replaces the row at index with the same updated
                                    // bean, so the list redraws the new size.
                                    adapter.setData(index, memberMenuBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).setCancelable(false).setMessage("确定需要清理缓存吗？").show();
                break;
        }
    }

    private void linkToAgreement(int i) {
        ARouter.getInstance().build("/home/web/agreement").navigation();
    }


    private void linkToBlack() {
        ARouter.getInstance().build("/member/black/list").navigation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks verification whatever the request or result code, e.g. after the verification
        // route returns.
        auth();
    }

    private void auth() {
        RestClient
                .builder()
                .url("api/member/bc/authced")
                .token(AppConf.getToken())
                .loader(this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSONObject.parseObject(response);
                        Integer code = object.getInteger("code");
                        // Only a success code stores authc and state and refreshes the row; other
                        // codes leave both as they were.
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = object.getJSONObject("data");
                            authc = data.getBoolean("authc");
                            state = data.getInteger("state");
                            setStatus();
                        }
                    }
                }).build().get();
    }

    private void setStatus() {
        MemberMenuBean memberMenuBean = listBeans.get(1);
        // Maps state 0 to the pending text and 1 to the verified text. Any other value, e.g. 2,
        // gets the default prompt.
        if (state.equals(0)){
            memberMenuBean.setDescription("审核中");
        }else if (state.equals(1)){
            memberMenuBean.setDescription("已认证");
        }else {
            memberMenuBean.setDescription("认证后可申请夜猫子");
        }
        // Pushes the edited bean back at position 1 so the verification row redraws.
        adapter.setData(1,memberMenuBean);
    }

    private void setVersion() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
