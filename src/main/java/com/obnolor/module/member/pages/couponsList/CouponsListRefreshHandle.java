/*
 * Loads the user's coupons from "/api/coupon/c/list", ten per page, into a RecyclerView that
 * supports pull-to-refresh and load-more. initPage clears the paging bean, fetches the first
 * records and builds a fresh CouponsListAdapter with click forwarding. loadMore requests the page
 * after the bean's current one and appends its records. The bean is shared state: initPage
 * replaces it with the server's paging data, and loadMore reads it to decide whether more pages
 * remain, then advances it.
 */
package com.obnolor.module.member.pages.couponsList;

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
import com.obnolor.module.member.adapter.CouponsListAdapter;
import com.obnolor.module.member.entity.CouponVo;

import java.util.List;
import java.util.WeakHashMap;

public class CouponsListRefreshHandle extends RefreshHeader {
    /**
     * Replaced on each successful initPage; loadMore appends to whichever adapter is current.
     */
    private CouponsListAdapter mAdapter;
    /**
     * Null until setListener is called; clicks that happen before then are ignored.
     */
    private CallBackListener listener=null;

    public CouponsListRefreshHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId) {
        super(refresh, recyclerview, layoutResId);
        // Ten records per page; this value is sent as pageSize by both requests.
        bean.setPageSize(10);
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication(), RecyclerView.VERTICAL, false));
        initPage();
    }
    public void setListener(CallBackListener listener){
       this.listener=listener;
    }


    /**
     * Runs after every new adapter is built, because the listeners belong to that adapter and
     * would not carry over from the old one.
     */
    private void bindClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                        listener.click(adapter,view,position);

                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener !=null){
                    listener.clickChild( adapter,view,position);
                }
            }
        });

    }


    /**
     * 初始化数据
     */
    @Override
    public void initPage() {

        // Clears the paging bean before its current index and page size are read into the request.
        clearPageBean();
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("pageNum", bean.getCurrent());
        param.put("pageSize", bean.getPageSize());
        // loadMore sends the same three parameters, with status fixed at 0, so later pages
        // continue this query.
        param.put("status", 0);

        RestClient.builder()
                .url("/api/coupon/c/list")
                .params(param)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject js = JSON.parseObject(response);
                        if (js.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {

                            final JSONObject data = (JSONObject) js.get("data");
                            final JSONArray records = data.getJSONArray("records");

                            // Replaces the bean with the server's paging fields, which loadMore
                            // compares. For example, current 1 with pages 3 allows two more loads.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);

                            List<CouponVo> couponVos = JSONObject.parseArray(records.toJSONString(), CouponVo.class);
                            // A new adapter on every refresh, so pages appended earlier are
                            // discarded.
                            mAdapter = new CouponsListAdapter(layoutResId, couponVos, AppConf.getApplication());
                            mAdapter.setEmptyView(R.layout.lay_list_empty_coupons, recyclerview);
                            recyclerview.setAdapter(mAdapter);
                            mAdapter.loadMoreComplete();

                            bindClick();
                        }
                        // Any response ends the refresh as successful, whatever its code; only the
                        // error callback reports false.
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
        // Stops without a request once the last page is loaded. With current 3 and pages 3, the
        // adapter shows its end state and finishLoadMore receives false.
        if (this.bean.getCurrent() >= this.bean.getPages()) {
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // The request asks for the next page; the page index is advanced only once a response
        // arrives.
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("pageNum", bean.getCurrent() + 1);
        param.put("pageSize", bean.getPageSize());
        param.put("status", 0);

        RestClient.builder()
                .url("/api/coupon/c/list")
                .token(AppConf.getToken())
                .params(param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        bean.addIndex();
                        JSONObject js = JSON.parseObject(response);
                        if (js.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            final JSONObject data = js.getJSONObject("data");
                            final JSONArray records = data.getJSONArray("records");
                            List<CouponVo> couponVoList = JSONObject.parseArray(records.toJSONString(), CouponVo.class);
                            // Appends to the adapter built by initPage. With current 1, this
                            // request asked for page 2 and addIndex has moved current to 2.
                            mAdapter.addData(couponVoList);
                            mAdapter.loadMoreComplete();
                        }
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

    /**
     * Lets the owning screen handle taps on a whole row (click) and on child views inside a row
     * (clickChild), each given the row position.
     */
    public interface CallBackListener {
        /**
         * @param adapter
         * @param view
         * @param position 添加点击监听
         */
        void clickChild(BaseQuickAdapter adapter, View view, int position);

        /**
         *添加条目点击
         * @param adapter
         * @param view
         * @param position
         */
        void click(BaseQuickAdapter adapter, View view, int position);
    }
}
