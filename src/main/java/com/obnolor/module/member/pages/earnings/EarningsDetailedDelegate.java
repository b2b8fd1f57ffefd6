/*
 * Shows revenue bills for one tag in an activity at the router path "/member/earnings/details".
 * The tag is read from type, which the ARouter injector fills from the Intent's "type" extra.
 * onCreate sets up the back button, then initData fetches the list. The first record's revenue
 * goes into the header text, and the whole list fills the RecyclerView through
 * BillMemberListAdapter.
 */
package com.obnolor.module.member.pages.earnings;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.R2;
import com.obnolor.module.member.adapter.BillMemberListAdapter;
import com.obnolor.module.member.entity.EarningsDetailsBean;

import io.reactivex.annotations.Nullable;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 收益的详情页
 */
@Route(path = "/member/earnings/details")
public class EarningsDetailedDelegate extends BaseActivity {

    private TopBar topBar;
    @BindView(R2.id.tv_member_details)
    AppCompatTextView earningsNumber;
    @BindView(R2.id.rl_member_earnings_details)
    RecyclerView recyclerView;
    private BillMemberListAdapter adapter;
    /**
     * Public so that the generated injector can write it; it stays 0 if nothing is injected.
     */
    @Autowired
    public int type;
    /**
     * Holds the records parsed from the last successful response; null until then.
     */
    private List<EarningsDetailsBean> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_earnings_details);

        initView();
        initData();

    }


    private void initView() {
        topBar = findViewById(R.id.top_bar_member_details);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    private void initData() {
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("tag", type);
        RestClient.builder()
                .url("/api/member/bill/bc/revenue")
                .token(AppConf.getToken())
                .params(param)

                .success(response -> {
                    JSONObject js = JSON.parseObject(response);
                    // Any code other than success leaves the list with no adapter.
                    if (js.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONArray data = js.getJSONArray("data");
                        list = JSON.parseArray(data.toJSONString(), EarningsDetailsBean.class);
                        // The header shows only the first record's revenue. For records with
                        // revenue 120 then 80 it shows "120"; an empty list leaves the text as the
                        // layout set it.
                        if (list.size() != 0) {
                            earningsNumber.setText("" + list.get(0).getRevenue());
                        }
                        // The adapter and layout manager are created inside the callback, once the
                        // data has arrived. The empty view covers a list of length zero.
                        adapter = new BillMemberListAdapter(R.layout.item_delegate_member_bill, list, this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        adapter.setEmptyView(R.layout.lay_list_empty_no_data, recyclerView);
                        recyclerView.setAdapter(adapter);

                    }

                })
                .error(error -> {

                })
                .build()
                .get();


    }



}
