/*
 * Loads the coupons for one order page by page into a recycler view. It builds on RefreshHeader
 * and uses that class's bean, refresh, recyclerview and layoutResId fields. initPage resets paging
 * and fetches the first page, replacing the adapter each time; loadMore fetches the next page and
 * appends it. Both requests send the order id, the preselected coupon id, and bean's page number
 * and size. Row and child clicks go to the registered CallBackListener, which also receives the
 * adapter.
 */
package com.obnolor.module.member.pages.chooseCouponsList;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.CouponsChooseListAdapter;
import com.obnolor.module.member.entity.CouponVo;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 优惠券选择列表刷新
 */

public class ChooseCouponsListRefreshHandle extends RefreshHeader {

    /**
     * Assigned only by initPage, from the first page's records.
     */
    public List<CouponVo> list;
    /**
     * Null until the first successful initPage; each later one replaces it.
     */
    private CouponsChooseListAdapter mAdapter;
    private CallBackListener listener = null;
    private String orderId;
    private String selectedId;

    /**
     * Loading starts here, before setListener can be called. This works because the click handlers
     * read listener only when a click happens.
     */
    public ChooseCouponsListRefreshHandle(CommonRefreshHeader commonRefreshHeader, RecyclerView recyclerView, int layoutResId, String orderId, String selectedId) {
        super(commonRefreshHeader, recyclerView, layoutResId);
        this.orderId = orderId;
        this.selectedId = selectedId;
        // Page size is set to 10 before the first request reads it.
        bean.setPageSize(10);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppConf.getApplication(),
                LinearLayoutManager.VERTICAL,
                false));
        initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Called after every new adapter, since the handlers belong to the adapter instance.
     */
    private void bindClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) listener.click(adapter, view, position, mAdapter);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) listener.clickChild(adapter, view, position);
            }
        });
    }

    @Override
    public void initPage() {
        // Runs before the parameters are built, so pageNum and pageSize are read from the cleared
        // bean.
        clearPageBean();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", selectedId);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        RestClient
                .builder()
                .url("/api/coupon/c/chose")
                .params(params)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("records");
                            // bean is replaced by the paging fields parsed from data, so the
                            // server's current and pages values decide when loadMore stops.
                            bean = JSON.parseObject(jsonObject.toJSONString(), PagingBean.class);
                            list = JSONObject.parseArray(jsonArray.toJSONString(), CouponVo.class);
                            mAdapter = new CouponsChooseListAdapter(layoutResId, list, AppConf.getApplication());
                            mAdapter.setEmptyView(R.layout.lay_list_empty_coupons, recyclerview);
                            recyclerview.setAdapter(mAdapter);
                            mAdapter.loadMoreComplete();
                            bindClick();
                        }
                        // Reports a finished refresh for any response, even one with a non-success
                        // code; only a failed request reports false.
                        refresh.finishRefresh(true);
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                refresh.finishRefresh(false);
            }
        })
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        // At the last page, for example current 3 of 3 pages, the adapter shows its end state and
        // no request is sent.
        if (bean.getCurrent() >= bean.getPages()) {
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // The page index advances before the request is sent and is rolled back if the request
        // fails.
        final PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        // If addIndex moves current from 1 to 2, page 2 is requested; a failure restores current
        // 1, so the next loadMore asks for page 2 again.
        bean.addIndex();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", selectedId);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        RestClient
                .builder()
                .url("/api/coupon/c/chose")
                .token(AppConf.getToken())
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("records");
                            List<CouponVo> moreList = JSONObject.parseArray(jsonArray.toJSONString(), CouponVo.class);
                            // bean is not updated from this response, so pages keeps the value
                            // from the last initPage.
                            mAdapter.addData(moreList);
                            mAdapter.loadMoreComplete();
                        } else {
                            // A non-success code is rolled back the same way as a failed request.
                            bean = previous;
                            refresh.finishLoadMore(false);
                            return;
                        }
                        refresh.finishLoadMore(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        bean = previous;
                        refresh.finishLoadMore(false);
                    }
                }).build().get();
    }

    /**
     * Click callbacks from the list; click also receives the handle's current adapter so the
     * caller can change its rows.
     */
    public interface CallBackListener {

        /**
         * 点击
         *
         * @param adapter
         * @param view
         * @param position
         * @param mAdapter
         */
        void click(BaseQuickAdapter adapter, View view, int position, CouponsChooseListAdapter mAdapter);

        /**
         * 点击子view
         *
         * @param adapter
         * @param view
         * @param position
         */
        void clickChild(BaseQuickAdapter adapter, View view, int position);
    }
}
