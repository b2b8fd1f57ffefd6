/*
 * Loads a paged list of user cards of one type into a RecyclerView, on top of the RefreshHeader
 * base, which supplies bean, refresh, recyclerview and layoutResId. The constructor sets the page
 * size and layout manager, then calls initPage. initPage fetches the first page, builds a new
 * UserCardAdapter with an empty view, and routes item clicks to the CallBackListener. loadMore
 * asks for the page after bean's current one and appends its records to that same adapter, so it
 * needs an adapter from an earlier successful initPage.
 */
package com.obnolor.module.member.pages.fans.list;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.UserCardAdapter;

import java.util.List;
import java.util.WeakHashMap;

public class FansListDeleateRefreshHandler extends RefreshHeader {
    private UserCardAdapter mAdapter;
    /**
     * The first-page and load-more requests both use this path; only the type parameter tells the
     * two lists apart.
     */
    private String url = "/api/collect/bc/list";
    /**
     * Sent as the "type" parameter and passed to the adapter. The fragments pass 1 for fans and 2
     * for the following list, and the empty-view text is chosen from it.
     */
    private int type;
    /**
     * Stays null until setListener is called. The click handlers check for null, so clicks before
     * then do nothing.
     */
    private CallBackListener listener = null;

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * @param refresh       刷新控件
     * @param recyclerView  recyclerView
     * @param layoutResId   recyclerView子item 布局
     */
    FansListDeleateRefreshHandler(CommonRefreshHeader refresh, RecyclerView recyclerView, int layoutResId,int type) {
        super(refresh, recyclerView, layoutResId);
        this.type = type;
        // Set before initPage runs, because initPage reads the page size from bean when it builds
        // its parameters.
        bean.setPageSize(10);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        // Loading starts at construction, so every new handler sends a request at once.
        initPage();
    }

    /**
     * Registers on whatever adapter mAdapter holds at call time. initPage replaces mAdapter on
     * each successful load, so it calls this again after every replacement.
     */
    private void bindClick() {
        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null)
                    listener.click(adapter, view, position, mAdapter);

            }
        });
        this.mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null)
                    listener.childClick(adapter, view, position, mAdapter);
            }
        });
    }

    @Override
    public void initPage() {
        // Paging state is cleared before bean.getCurrent() is read below, so this request asks for
        // the starting page.
        clearPageBean();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type", type);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        RestClient.builder()
                    .url(url)
                    .params(params)
                    .token(AppConf.getToken())
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Log.d("",response);
                            JSONObject json = JSON.parseObject(response);
                            // The list is rebuilt only when the code is a success code. Any other
                            // code keeps the current adapter, but the refresh indicator is still
                            // stopped below.
                            if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                JSONObject data = (JSONObject) json.get("data");
                                // bean is replaced with the paging fields from the response, so
                                // the current page, page size and page count that loadMore checks
                                // all come from the server.
                                bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                                List<UserProfileBean> list = JSON.parseArray(data.getJSONArray("records").toJSONString(),
                                        UserProfileBean.class);
                                // A new adapter is built for every first-page load, which drops
                                // any pages appended by earlier loadMore calls.
                                mAdapter = new UserCardAdapter(layoutResId, list,type);
                                mAdapter.setEmptyView(R.layout.lay_list_empty_fans, recyclerview);
                                // 自定义ui标签内容
                                View emptyview = mAdapter.getEmptyView();
                                AppCompatTextView emptyText = emptyview.findViewById(R.id.tv_empty_text);
                                // Type 2 shows the following-list message; any other type shows
                                // the fans message.
                                emptyText.setText(type == 2 ? "关注列表为空，赶快去关注吧" : "粉丝列表为空");
                                recyclerview.setAdapter(mAdapter);
                                mAdapter.loadMoreComplete();
                                bindClick();
                            }
                            // Runs for every parsed response, success code or not, so the
                            // pull-to-refresh indicator stops either way.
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
        // Stops without a request once the last page is loaded. For example, current 3 with pages
        // 3 ends here, and so does a list whose page count is 0.
        if (bean.getCurrent() >= bean.getPages()) {
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // The request asks for the next page, and the counter advances only once that page has
        // loaded. For example, current 1 sends pageNum 2.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type", type);
        params.put("pageNum", bean.getCurrent() + 1);
        params.put("pageSize", bean.getPageSize());
        RestClient.builder()
                .url(url)
                .token(AppConf.getToken())
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);

                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = json.getJSONObject("data");
                            List<UserProfileBean> list = JSON.parseArray(
                                    data.getJSONArray("records").toJSONString(), UserProfileBean.class
                            );
                            // The page counter moves forward only after the records arrive, so a
                            // failed request tries the same page again next time.
                            bean.addIndex();
                            mAdapter.addData(list);
                            mAdapter.loadMoreComplete();
                            refresh.finishLoadMore(true);
                        } else {
                            refresh.finishLoadMore(false);
                        }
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
     * Each method receives the clicked position and the handler's adapter, so the implementer can
     * change or remove that row directly.
     */
    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position, UserCardAdapter mAdapter);

        void childClick(BaseQuickAdapter adapter, View view, int position, UserCardAdapter mAdapter);

    }
}
