/*
 * Lists the members the current user has blacklisted, opens a member's profile on tap, and removes
 * a member after a confirmed long press. initData fetches the list in onCreate and again in every
 * onStart, so the first launch sends two requests and each return to the screen refreshes it.
 * Every successful fetch replaces the adapter and rebinds its handlers. A removal posts a cancel
 * request and, on success, calls initData again.
 */
package com.obnolor.module.member.pages.blacklist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.MemberBlackListAdapter;
import com.obnolor.module.member.entity.MemberBlackBean;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 用户黑名单
 */
@Route(path = "/member/black/list")
public class MemberBlackListDelegate extends BaseActivity {

    private TopBar topBar;
    private RecyclerView recyclerView;
    private MemberBlackListAdapter adapter;
    private List<MemberBlackBean> blackBeans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_black_list);
        initView();
        initData();
    }

    /**
     * Runs after onCreate and whenever the activity becomes visible again, such as when returning
     * from the profile screen opened below.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_user_black);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        recyclerView = findViewById(R.id.rl_black_list);

    }

    /**
     * type 1 is sent here and also in the body built by removeBlackList.
     */
    private void initData() {
        WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
        weakHashMap.put("type", 1);
        RestClient.builder()
                .token(AppConf.getToken())
                .params(weakHashMap)
                .url("/api/member/bc/black")
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    // Only a success code rebuilds the list; any other code keeps the previous
                    // adapter, and the toast below appears only when the request itself fails.
                    if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        blackBeans = JSON.parseArray(object.getJSONArray("data").toJSONString(), MemberBlackBean.class);
                        // A new adapter is made per response, so the click handlers below are
                        // bound again on each load.
                        adapter = new MemberBlackListAdapter(R.layout.item_user_card, blackBeans);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        adapter.setEmptyView(R.layout.lay_list_empty_no_data, recyclerView);
                        // A child-view click opens the profile route with that row's member id,
                        // taken from blackBeans, the list from the latest response.
                        adapter.setOnItemChildClickListener((adapter, view, position) -> ARouter.getInstance()
                                .build("/member/user/profile")
                                .withString("memberId", blackBeans.get(position).getMemberId())
                                .navigation());
                        // The row is read from the adapter's data when the user confirms;
                        // returning true marks the long press as handled.
                        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
                            new AlertDialog.Builder(this)
                                    .setMessage("移除黑名单")
                                    .setPositiveButton("确定", (dialog, which) -> removeBlackList((MemberBlackBean) adapter.getData().get(position)))
                                    .setNegativeButton("取消", null)
                                    .show();
                            return true;
                        });
                    }
                })
                .error(error -> {
                    ToastUtil.showToast("黑名单加载失败，请稍后重试");
                })
                .build()
                .get();
    }

    /**
     * Posts the member id, type 1 and the cancel value as a raw body. On success it shows a toast
     * and reloads, so the row disappears only once the new list arrives; a failed request changes
     * nothing on screen.
     */
    private void removeBlackList(MemberBlackBean bean) {
        HashMap<String, Object> weakHashMap = new HashMap<>();
        weakHashMap.put("to", bean.getMemberId());
        weakHashMap.put("type", 1);
        weakHashMap.put("value", CatConfig.PullBlackValue.CANCEL_BLACK.getCode());
        RestClient.builder()
                .url("/api/member/bc/pull/black")
                .token(AppConf.getToken())
                .raw(weakHashMap)
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    Integer code = object.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        ToastUtil.showToast("您已将对方移出黑名单");
                        initData();
                    }
                })
                .error(error -> {
                })
                .build()
                .post();
    }
}
