/*
 * Drives loading and paging of the quick-rob notice list on top of the refresh wrapper and
 * RecyclerView passed in. The constructor sets a page size of 10 and fetches the first page at
 * once. initPage rebuilds the adapter from a fresh response, while loadMore appends the next page
 * to the existing adapter. The paging state in bean is replaced by the server's values on each
 * first-page load and is moved forward by one after each appended page. Row taps go through
 * bindClick to the CallBackListener, which is read at tap time, so it may be set after
 * construction.
 */
package com.obnolor.module.order.pages.quickOrder.noticeList;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.entity.QuickRobVo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.QuickNoticeListAdapter;

import java.util.List;
import java.util.WeakHashMap;

public class QuickNoticeListRefreshHandler extends RefreshHeader {

    /**
     * Rows parsed from the last first-page response; the adapter is built with this list.
     */
    private List<QuickRobVo> quickRobVos;

    /**
     * Stays null until the first initPage success, and until then loadMore makes no request.
     */
    private QuickNoticeListAdapter mAdapter;

    private CallBackListener listener = null;

    /**
     * click fires for a tap on a whole row and clickChild for a tap on a child view inside a row;
     * both pass the adapter so the caller can read the row by position.
     */
    public interface CallBackListener {
        /**
         * Listener of click
         * recyclerview
         */
        void click(BaseQuickAdapter adapter, View view, int position);
        /**
         * Listener of click child recyclerview
         */
        void clickChild(BaseQuickAdapter adapter, View view, int position);
    }

    public void setListener(CallBackListener callBackListener) {
        this.listener = callBackListener;
    }

    QuickNoticeListRefreshHandler(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutId) {
        super(refresh, recyclerview, layoutId);

        // Set before initPage so that the first request already asks for 10 rows.
        bean.setPageSize(10);
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));

        initPage();

    }

    @Override
    public void initPage() {
        clearPageBean();

        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());

        RestClient.builder()
                .url("/api/quick/b/disList")
                .token(AppConf.getToken())
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            String records = data.getString("records");
                            // The paging state is read from the same data object that holds
                            // records, so the current page and the page count come from the
                            // server.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            quickRobVos = JSON.parseArray(records, QuickRobVo.class);
                            mAdapter = new QuickNoticeListAdapter(R.layout.item_quick_notice, quickRobVos);
                            recyclerview.setAdapter(mAdapter);
                            // A new adapter carries no listeners, so click handling has to be
                            // bound again each time.
                            bindClick();
                        }
                        // The refresh ends as successful even when the code is not the success
                        // code; only the error callback reports failure.
                        refresh.finishRefresh(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        refresh.finishRefresh(false);
                    }
                })
                .build().get();
    }

    @Override
    public void loadMore() {
        // Stops when nothing has loaded yet or the last page is already shown. For example,
        // current 3 with pages 3 ends loading without sending a request.
        if (mAdapter == null || bean.getCurrent() >= bean.getPages()) {
            if (mAdapter != null) {
                mAdapter.loadMoreEnd();
            }
            refresh.finishLoadMore(false);
        } else {

            // The next page is requested and the index advances only on success. For example,
            // current 1 sends pageNum 2.
            WeakHashMap<String, Object> params = new WeakHashMap<>();
            params.put("pageNum", bean.getCurrent() + 1);
            params.put("pageSize", bean.getPageSize());

            RestClient
                    .builder()
                    .url("/api/quick/b/disList")
                    .token(AppConf.getToken())
                    .params(params)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String records = data.getString("records");
                                List<QuickRobVo> list = JSON.parseArray(records, QuickRobVo.class);
                                // The index moves only after the page has arrived, so a failed
                                // request asks for the same page again next time.
                                bean.addIndex();
                                mAdapter.addData(list);
                                mAdapter.loadMoreComplete();
                                bindClick();
                            }
                            refresh.finishLoadMore(true);
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(String msg) {
                            // An error still ends the load as successful and leaves the page index
                            // unchanged.
                            refresh.finishLoadMore(true);
                        }
                    })
                    .build().get();
        }
    }

    /**
     * bind click event
     **/
    private void bindClick() {
        // Each forwarder checks listener when the tap happens, so while no listener is set, taps
        // are ignored.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.click(adapter, view, position);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.clickChild(adapter, view, position);
                }
            }
        });
    }


}
