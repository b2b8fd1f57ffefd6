/*
 * Shows one category of the member's bill entries in a list. onCreate sets the layout, makes the
 * top bar's left button close the screen, and then requests the entries once, using tag as the
 * filter. tag, recyclerView and showDetails must already be set when initData runs and when its
 * success callback fires, since both read them. Nothing here reloads the list later.
 */
package com.obnolor.module.member.pages.billDeatils;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.R2;
import com.obnolor.module.member.adapter.BillMemberListAdapter;
import com.obnolor.module.member.entity.EarningsDetailsBean;

import io.reactivex.annotations.Nullable;

import java.util.List;

// 会员账单
@Route(path = "/member/bill/details/list")
public class BillDetailsMemberList extends BaseActivity {
    /**
     * Bill category sent as the request's tag parameter; it stays 0, the int default, when no
     * extra is injected.
     */
    @Autowired
    public int tag;//账单标签
    @BindView(R2.id.rl_member_bill_details)
    RecyclerView recyclerView;
    @BindView(R2.id.iv_show_details)
    AppCompatImageView showDetails;
    private TopBar topBar;
    private List<EarningsDetailsBean> list;
    private BillMemberListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_bill);
        initView();
        initData();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_member_bill_details);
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
    /**
     * A response with a success code builds a fresh adapter from the data array. Any other code,
     * or a failed request, leaves the list without an adapter, and failures are only logged.
     */
    private void initData(){
        RestClient.builder()
                .url("/api/member/bill/bc/account")
                .token(AppConf.getToken())
                .params("tag",tag)
                .success(response->{
                    JSONObject object = JSON.parseObject(response);
                    if(object.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        list=JSONArray.parseArray(object.getJSONArray("data").toJSONString(), EarningsDetailsBean.class);
                        adapter=new BillMemberListAdapter(R.layout.item_delegate_member_bill,list,this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        // The empty layout is attached to the adapter, so an empty data array
                        // shows it instead of rows.
                        adapter.setEmptyView(R.layout.lay_list_empty_no_data,recyclerView);
                        // The details icon is visible only when at least one entry arrived; an
                        // empty array hides it.
                        if(list.size()!=0){
                            showDetails.setVisibility(View.VISIBLE);
                        }else{
                            showDetails.setVisibility(View.GONE);
                        }
                        // The adapter is attached last, after its layout manager and empty view
                        // are in place.
                        recyclerView.setAdapter(adapter);
                    }
                })
                .error(errer->{
                    LogUtils.e("EERROR"+errer);
                })
                .build()
                .get();
    }
}
