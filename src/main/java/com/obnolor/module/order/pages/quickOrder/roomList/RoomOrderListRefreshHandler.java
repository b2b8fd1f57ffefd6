/*
 * Loads the chat-room order list one page at a time from a single endpoint and shows it through a
 * ChatRoomOrderListAdapter. It ends the refresh or load-more state on the shared refresh header.
 * initPage requests the bean's current page and builds a new adapter, while loadMore appends the
 * following page to that same adapter. The inherited paging bean is shared state: initPage
 * replaces it with the server's paging data, and loadMore reads it to decide whether more pages
 * exist and advances it once a page arrives. After each adapter change, bindClick forwards row and
 * child clicks to the optional listener.
 */
package com.obnolor.module.order.pages.quickOrder.roomList;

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
import com.obnolor.module.order.adapter.ChatRoomOrderListAdapter;
import com.obnolor.module.order.entity.ChatRoomOrderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class RoomOrderListRefreshHandler extends RefreshHeader {


    /**
     * Set by initPage, either from a successful response or as an empty adapter after the first
     * failure. loadMore uses it directly, so it relies on initPage having run first.
     */
    private ChatRoomOrderListAdapter mAdapter;
    private List<ChatRoomOrderBean> quickRobVos;
    private CallBackListener listener = null;

    /**
     * The page size is set before initPage so the first request already asks for 10 rows. The
     * layout manager is attached here because the adapter only arrives later, when the
     * asynchronous response comes back.
     */
    RoomOrderListRefreshHandler(CommonRefreshHeader refresh, RecyclerView recycle, int layoutResId) {
        super(refresh, recycle, layoutResId);
        bean.setPageSize(10);
        recycle.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        initPage();
    }


    /**
     * May stay null, in which case clicks are dropped. bindClick reads this field at click time,
     * so a listener set after loading still receives events.
     */
    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public interface CallBackListener {
        void click(BaseQuickAdapter mPicAdapter, View view, int position);

        void clickChild(BaseQuickAdapter mPicAdapter, View view, int position);
    }

    @Override
    public void initPage() {

        clearPageBean();
        WeakHashMap map = new WeakHashMap();
        map.put("pageNum", bean.getCurrent());
        map.put("pageSize", bean.getPageSize());

        // Sends the bean's current page number and page size as query parameters.
        RestClient.builder()
                .url("/api/distribute/b/disList")
                .token(AppConf.getToken())
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject orderMsg = JSON.parseObject(response);
                        if (orderMsg.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = orderMsg.getJSONObject("data");
                            String records = data.getString("records");

                            // The server's paging data replaces the bean, so its current page and
                            // page count now come from the response. loadMore's end check depends
                            // on these values.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            quickRobVos = JSON.parseArray(records, ChatRoomOrderBean.class);

                            // Each refresh builds a new adapter, which drops the click bindings of
                            // the old one. That is why bindClick runs again right after.
                            mAdapter = new ChatRoomOrderListAdapter(layoutResId, quickRobVos);
                            recyclerview.setAdapter(mAdapter);
                            bindClick();
                        }
                        // The refresh is marked finished as successful even when the response code
                        // is not success.
                        refresh.finishRefresh(true);

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        // An empty adapter is created only when none exists yet. A failed refresh
                        // after a successful one therefore keeps the old rows on screen.
                        if (mAdapter == null) {
                            mAdapter = new ChatRoomOrderListAdapter(layoutResId, new ArrayList<ChatRoomOrderBean>());
                            recyclerview.setAdapter(mAdapter);
                            bindClick();
                        }
                        refresh.finishRefresh(false);
                    }
                })

                .build()
                .get();
    }

    @Override
    public void loadMore() {

        // For example, current 5 of 5 ends paging without a request. So does current 1 when the
        // server reports 0 pages.
        if (bean.getCurrent() >= bean.getPages()) {
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }

        // pageNum names the next page, and the index advances only once that page arrives. For
        // example, current 2 of 5 requests page 3.
        WeakHashMap map = new WeakHashMap();
        map.put("pageNum", bean.getCurrent() + 1);
        map.put("pageSize", bean.getPageSize());

        RestClient.builder()
                .url("/api/distribute/b/disList")
                .token(AppConf.getToken())
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject orderMsg = JSON.parseObject(response);
                        if (orderMsg.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = orderMsg.getJSONObject("data");
                            String records = data.getString("records");

                            List<ChatRoomOrderBean> quickRobVos1 = JSON.parseArray(records, ChatRoomOrderBean.class);
                            // The index advances only on success, so after a failed request the
                            // next load-more asks for the same page again.
                            bean.addIndex();

                            // Rows are appended after the existing ones, and positions already
                            // shown are unchanged.
                            mAdapter.addData(quickRobVos1);
                            mAdapter.loadMoreComplete();
                            bindClick();
                        }
                        refresh.finishLoadMore(true);

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        refresh.finishLoadMore(true);
                    }
                })
                .build()
                .get();

    }

    /**
     * Both listeners check for null at click time and pass the adapter, view and position through
     * unchanged.
     */
    private void bindClick() {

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
