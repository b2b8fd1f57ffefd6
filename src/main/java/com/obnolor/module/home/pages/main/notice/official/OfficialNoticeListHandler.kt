/*
 * Loads official notices page by page from /api/v2/message/bc/findOfficial into a RecyclerView,
 * using RefreshHeader's refresh and load-more hooks. The inherited bean holds the paging state.
 * initPage resets it, each successful response replaces it with the paging fields from the data
 * object, and loadMore reads it to decide whether another page exists. Item clicks reach the
 * screen only through the listener set with setListener.
 */
package com.obnolor.module.home.pages.main.notice.official

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.IError
import com.obnolor.corelibrary.net.callback.ISuccess
import com.obnolor.corelibrary.ui.refresh.PagingBean
import com.obnolor.corelibrary.ui.refresh.RefreshHeader
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader
import com.obnolor.module.home.adapter.OfficialNoticeAdapter
import com.obnolor.module.home.entity.OfficialNoticeBean
import java.util.WeakHashMap

class OfficialNoticeListHandler(refresh: CommonRefreshHeader, recycler: RecyclerView,
                                layoutResId: Int) : RefreshHeader(refresh, recycler, layoutResId) {

    private var listener: CallBackListener? = null
    private var mAdapter: OfficialNoticeAdapter? = null

    /**
     * The page size is set before initPage runs, so the first request already asks for 10 records.
     */
    init {
        bean.pageSize = 10
        val manager = LinearLayoutManager(AppConf.getApplication())
        manager.stackFromEnd = true
        manager.reverseLayout = true
        recycler.layoutManager = manager
        initPage()
    }

    fun setListener(listener: CallBackListener) {
        this.listener = listener
    }

    /**
     * This must run only after mAdapter is assigned, which initPage's success path does just
     * before calling it. Clicks go through the nullable listener, so they are dropped until
     * setListener is called.
     */
    private fun bindClick() {
        mAdapter!!.setOnItemClickListener({ adapter, view, i ->
            listener?.click(adapter, view, i)
        })
        mAdapter!!.setOnItemChildClickListener({ adapter, view, i ->
            listener?.childClick(adapter, view, i)
        })
    }

    override fun initPage() {
        // clearPageBean runs before bean.current is read, so the request uses the reset page
        // index.
        clearPageBean()
        val weak = WeakHashMap<String, Any>()
        weak.put("pageNum", bean.current)
        weak.put("pageSize", bean.pageSize)
        RestClient.builder()
                .url("/api/v2/message/bc/findOfficial")
                .token(AppConf.getToken())
                .params(weak)
                .success(object : ISuccess {
                    override fun onSuccess(s: String) {
                        val json = JSON.parseObject(s)
                        if (json.getInteger("code") == HttpCode.SUCCESS.code) {
                            val data = json["data"] as JSONObject
                            val jsonArray = data.getJSONArray("records")
                            // The whole data object is parsed into a new PagingBean, which
                            // replaces bean with the server's paging fields that loadMore later
                            // compares.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean::class.java)
                            val parseArray = JSONObject.parseArray(jsonArray.toJSONString(), OfficialNoticeBean::class.java)
                            // A fresh adapter replaces any earlier one, so a refresh drops the
                            // pages loaded before it instead of merging with them.
                            mAdapter = OfficialNoticeAdapter(layoutResId, parseArray)
                            this@OfficialNoticeListHandler.recyclerview.adapter = mAdapter
                            mAdapter!!.loadMoreComplete()
                            bindClick()
                        }
                        // finishRefresh(true) runs whether or not the code matched, and the error
                        // path does the same, so the refresh header is always stopped.
                        refresh.finishRefresh(true)
                    }
                })
                .error(object : IError {
                    override fun onError(s: String) {
                        refresh.finishRefresh(true)
                    }
                })
                .build()
                .get()
    }

    override fun loadMore() {
        // Loading stops when no page is left: with pages 3 and current 3, the adapter is told
        // loading has ended and no request is sent.
        if (bean.current >= bean.pages) {
            mAdapter?.loadMoreEnd()
            refresh.finishLoadMore(false)
            return
        }
        // The old index is kept so that a rejected or failed request can restore it, and the next
        // attempt asks for the same page again.
        val previous = bean.current
        bean.addIndex()
        val weak = WeakHashMap<String, Any>()
        weak.put("pageNum", bean.current)
        weak.put("pageSize", bean.pageSize)
        RestClient.builder()
                .url("/api/v2/message/bc/findOfficial")
                .token(AppConf.getToken())
                .params(weak)
                .success(object : ISuccess {
                    override fun onSuccess(s: String) {
                        val json = JSON.parseObject(s)
                        if (json.getInteger("code") == HttpCode.SUCCESS.code) {
                            val data = json.getJSONObject("data")
                            val parseArray = JSONObject.parseArray(data.getJSONArray("records").toJSONString(), OfficialNoticeBean::class.java)
                            bean = JSON.parseObject(data.toJSONString(), PagingBean::class.java)
                            // New records are appended to the existing adapter instead of
                            // replacing it.
                            mAdapter!!.addData(parseArray)
                            mAdapter!!.loadMoreComplete()
                        } else {
                            bean.current = previous
                        }
                        refresh.finishLoadMore(true)
                    }

                })
                .error(object : IError {
                    override fun onError(s: String) {
                        bean.current = previous
                        refresh.finishLoadMore(false)
                    }

                })
                .build()
                .get()
    }

    /**
     * Lets the screen handle taps on a whole row (click) and taps on child views registered with
     * the adapter (childClick).
     */
    interface CallBackListener {
        fun childClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

        fun click(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

}
