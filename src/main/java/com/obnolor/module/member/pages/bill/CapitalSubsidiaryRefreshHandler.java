/*
 * Loads and pages the transaction list for one month into the RecyclerView, building on
 * RefreshHeader, which supplies the shared bean, refresh and recyclerview fields. The constructor
 * sets a linear layout and a page size of 10, picks the current month and loads the first page at
 * once. initPage clears the paging state, fetches the month's list and replaces both the adapter
 * and the paging bean. loadMore asks for the page after bean's current page and appends it to that
 * adapter. Both requests read the shared time field, which setTimer changes before it restarts
 * from the first page.
 */
package com.obnolor.module.member.pages.bill;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.FinancialAdapter;
import com.obnolor.module.member.entity.FinancialBean;

import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

public class CapitalSubsidiaryRefreshHandler extends RefreshHeader {


    /**
     * Recreated on every successful initPage; loadMore appends to whichever adapter the latest
     * initPage created.
     */
    private FinancialAdapter mAdapter;
    private List<FinancialBean> recordsList;
    //搜索时间
    private String time = "";

    /**
     * 构造函数
     */
    CapitalSubsidiaryRefreshHandler(int layoutId, CommonRefreshHeader refresh, RecyclerView recyclerView) {
        // Passes the refresh layout, the list and the item layout id up to RefreshHeader before
        // the paging bean is configured.
        super(refresh, recyclerView, layoutId);
        //设置LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        //设置PageSize
        bean.setPageSize(10);
        //设置时间
        time = CommonUtil.formatDate(new Date(), "yyyy-MM");
        //查询数据
        initPage();
    }

    //时间刷新
    public void setTimer(String time) {
        // Expects a "yyyy-MM" month, the same format the constructor uses, and discards the loaded
        // pages by restarting from the first one.
        this.time = time;
        this.initPage();
    }

    //刷新事件
    @Override
    public void initPage() {
        //清空原有数据
        clearPageBean();
        //重新刷新数据
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        // The first-page request sends only the month, while loadMore also sends pageSize and
        // pageNum.
        param.put("time", time);

        RestClient.builder()
                .url("/api/financial/bc/list")
                .token(AppConf.getToken())
                .params(param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject result = object.getJSONObject("data");
                            JSONArray data = result.getJSONArray("records");
                            // Replaces bean with a new PagingBean parsed from the whole "data"
                            // object; loadMore later reads its current and pages values to decide
                            // what to fetch next.
                            bean = JSON.parseObject(result.toJSONString(),PagingBean.class);
                            recordsList = JSON.parseArray(data.toJSONString(), FinancialBean.class);
                            // A fresh adapter holding only this reply's records drops every row
                            // from the previous month or the earlier pages.
                            mAdapter = new FinancialAdapter(R.layout.item_car_transaction_details, recordsList);
                            recyclerview.setAdapter(mAdapter);
                            mAdapter.loadMoreComplete();
                        }
                        // The refresh is reported as finished and successful even when the reply
                        // carries a non-success code.
                        refresh.finishRefresh(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        // A failed request ends the refresh as unsuccessful, and the adapter and
                        // bean keep their previous state.
                        refresh.finishRefresh(false);

                    }
                })
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        //查询截止
        if (bean.getCurrent() >= bean.getPages()) {
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // The page index is advanced once the request succeeds.
        //重新刷新数据
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("time", time);
        param.put("pageSize", 10);
        // Requests the page after the current one: with current at 2, pageNum is 3.
        param.put("pageNum", bean.getCurrent() + 1);

        RestClient.builder()
                .url("/api/financial/bc/list")
                .token(AppConf.getToken())
                .params(param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject result = object.getJSONObject("data");
                            JSONArray data = result.getJSONArray("records");
                            List<FinancialBean> oldRecordsList = JSON.parseArray(data.toJSONString(), FinancialBean.class);
                            mAdapter.addData(oldRecordsList);
                            // Because the index only moves here, a failed request or a non-success
                            // reply leaves current as it was, and the next loadMore asks for the
                            // same pageNum again.
                            bean.addIndex();
                            mAdapter.loadMoreComplete();
                        }
                        // Load-more is reported as successful even when the reply's code is not
                        // success, which ends the footer's loading state either way.
                        refresh.finishLoadMore(true);

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        refresh.finishLoadMore(false);
                    }
                })
                .build()
                .get();

    }
}
