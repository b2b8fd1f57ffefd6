/*
 * Loads a paged list of chat rooms of one kind into a two-column grid with pull-to-refresh and
 * load-more. Construction sets up the adapter and empty view and then calls initPage, which
 * fetches the first page and replaces the adapter's data. loadMore fetches the next page and
 * appends it. Both paths replace the shared paging bean with the server's paging fields and parse
 * its "records" array into ChatRoom objects with Moshi. Item and child clicks go to an optional
 * listener.
 */
package com.obnolor.module.chat.room.pages.roomList.fg

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.ui.refresh.PagingBean
import com.obnolor.corelibrary.ui.refresh.RefreshHeader
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader
import com.obnolor.kt.baselibrary.application.BaseApplication
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.LiveRoomAdapter
import com.obnolor.module.chat.room.data.protocol.ChatRoom
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.util.WeakHashMap

class LiveRoomListRefreshHandler(
    refresh: CommonRefreshHeader,
    recyclerview: RecyclerView,
    layoutResId: Int,
    private val type: String
) : RefreshHeader(refresh, recyclerview, layoutResId) {

    private var listener: CallBackListener? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order. These fields sit
     * above the init block, so they are already set when it calls initPage.
     */
    var chatRoomService: ChatRoomServiceImpl = ChatRoomServiceImpl()

    /**
     * Starts empty so the adapter can be built before any data arrives. The first page later
     * replaces it.
     */
    private var list: List<ChatRoom> = ArrayList()

    private var mAdapter: LiveRoomAdapter? = null

    init {

        // Must match the hard-coded page size of 10 that initPage sends.
        bean.pageSize = 10

        recyclerview.layoutManager = GridLayoutManager(AppConf.application, 2)

        mAdapter = LiveRoomAdapter(layoutResId, list)

        val loadEmptyView: View =
            View.inflate(BaseApplication.context, R.layout.chat_room_list_empty_view, null)!!
        val emptyText: AppCompatTextView = loadEmptyView.findViewById(R.id.empty_text)
        emptyText.text = "暂无房间！"
        // The adapter shows this view whenever it has no rooms, for example when the first page
        // returns an empty "records" array.
        mAdapter!!.setEmptyView(loadEmptyView)

        recyclerview.adapter = mAdapter

        initPage()
    }

    fun setListener(listener: CallBackListener) {
        this.listener = listener
    }

    interface CallBackListener {
        fun click(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
        fun clickChild(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }


    private fun bindClick() {
        // Uses a null-safe call, so clicks that happen before setListener is called are ignored.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            listener?.click(adapter, view, position)
        }
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            listener?.clickChild(adapter, view, position)
        }
    }

    override fun initPage() {
        // Resets paging state so that a refresh starts again from the first page.
        clearPageBean()
        chatRoomService.roomList(type, 0, 10).execute(object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                // Rebuilds the bean from the response's paging fields. loadMore compares the
                // current and pages values from this bean.
                bean = JSON.parseObject(data.toJSONString(), PagingBean::class.java)
                val array: String = data["records"].toString()
                val typeOfT: Type = Types.newParameterizedType(MutableList::class.java, ChatRoom::class.java)
                // Throws if "records" parses to JSON null.
                list = moshiJson().adapter<List<ChatRoom>>(typeOfT).fromJson(array)!!

                mAdapter?.replaceData(list)

                recyclerview.adapter = mAdapter
                mAdapter!!.loadMoreComplete()
                // Click handlers are attached only after a successful first load.
                bindClick()
            }

            override fun onComplete() {
                refresh.finishRefresh(true)
            }
        })
    }

    override fun loadMore() {
        // Example: with current = 3 and pages = 3, no request is made. The footer shows the end
        // and load-more finishes with false.
        if (bean.current >= bean.pages) {
            mAdapter!!.loadMoreEnd()
            refresh.finishLoadMore(false)
            return
        }
        // Moves current forward before the request is sent. The response then replaces the whole
        // bean.
        bean.addIndex()

        val map: MutableMap<String, Any> = WeakHashMap()
        map["tag"] = type
        map["pageNum"] = bean.current
        map["pageSize"] = bean.pageSize

        chatRoomService.roomList(type, bean.current, bean.pageSize).execute(object : BaseObserver<String>() {

            override fun onSuccess(data: JSONObject, msg: String?) {
                val array: String = data.getString("records")
                bean = JSON.parseObject(data.toJSONString(), PagingBean::class.java)
                val typeOfT: Type = Types.newParameterizedType(MutableList::class.java, ChatRoom::class.java)

                val list: List<ChatRoom> = moshiJson().adapter<List<ChatRoom>>(typeOfT).fromJson(array)!!
                // Appends after the existing rooms, whereas initPage replaces them.
                mAdapter!!.addData(list)
                mAdapter!!.loadMoreComplete()
            }

            override fun onComplete() {
                // Runs through onComplete and passes true.
                refresh.finishLoadMore(true)
            }
        })
    }
}
