package com.obnolor.module.order.pages.order.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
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
import com.obnolor.module.order.adapter.OrderListItemAdapter;
import com.obnolor.module.order.adapter.OrderPartnerListItemAdapter;
import com.obnolor.module.order.entity.OrderItemBean;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Pages an order list into its RecyclerView: the member's own orders (get /api/order/c/list, bound
 * by OrderListItemAdapter) or, for OrderPartnerList, the orders the partner received (get
 * /api/order/b/list, bound by OrderPartnerListItemAdapter). Row and button taps go to the listener.
 */
public class OrderUserListRefreshHandler extends RefreshHeader {

    static final String USER_URL = "/api/order/c/list";
    static final String PARTNER_URL = "/api/order/b/list";

    private final boolean partner;
    private BaseQuickAdapter<OrderItemBean, ?> mAdapter;
    private CallBackListener listener = null;

    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);

        void clickChild(BaseQuickAdapter adapter, View view, int position);
    }

    public OrderUserListRefreshHandler(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId) {
        this(refresh, recyclerview, layoutResId, false);
    }

    OrderUserListRefreshHandler(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, boolean partner) {
        super(refresh, recyclerview, layoutResId);
        this.partner = partner;
        bean.setPageSize(10);
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    private WeakHashMap<String, Object> pageParams() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        return params;
    }

    @Override
    public void initPage() {
        clearPageBean();
        RestClient.builder()
                .url(partner ? PARTNER_URL : USER_URL)
                .token(AppConf.getToken())
                .params(pageParams())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (HttpCode.SUCCESS.getCode().equals(json.getInteger("code"))) {
                            JSONObject data = json.getJSONObject("data");
                            int pageSize = bean.getPageSize();
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            bean.setPageSize(pageSize);
                            List<OrderItemBean> orders = JSON.parseArray(data.getString("records"), OrderItemBean.class);
                            // A new adapter on every refresh: earlier pages are dropped.
                            mAdapter = partner
                                    ? new OrderPartnerListItemAdapter(layoutResId, orders)
                                    : new OrderListItemAdapter(layoutResId, orders);
                            recyclerview.setAdapter(mAdapter);
                            bindClick();
                        }
                        refresh.finishRefresh(true);
                    }
                })
                .error(new IError() {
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
        if (mAdapter == null || bean.getCurrent() >= bean.getPages()) {
            if (mAdapter != null) {
                mAdapter.loadMoreEnd();
            }
            refresh.finishLoadMore(false);
            return;
        }
        WeakHashMap<String, Object> params = pageParams();
        params.put("pageNum", bean.getCurrent() + 1);
        RestClient.builder()
                .url(partner ? PARTNER_URL : USER_URL)
                .token(AppConf.getToken())
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        boolean ok = HttpCode.SUCCESS.getCode().equals(json.getInteger("code"));
                        if (ok) {
                            bean.addIndex();
                            String records = json.getJSONObject("data").getString("records");
                            mAdapter.addData(JSON.parseArray(records, OrderItemBean.class));
                            mAdapter.loadMoreComplete();
                        }
                        refresh.finishLoadMore(ok);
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

    private void bindClick() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.click(adapter, view, position);
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.clickChild(adapter, view, position);
            }
        });
    }
}
