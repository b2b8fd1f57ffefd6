/*
 * Shows one swipeable page per visible room tag. onCreate wires the views and starts loadLabels.
 * When the tag list arrives, labels is replaced and a new LabelPagerAdapter is set, and the
 * TabLayout, already bound to the pager, builds its tabs from the adapter's titles. Each page is a
 * LiveRoomListFg told its tag through the "type" argument.
 */
package com.obnolor.module.chat.room.pages.roomList

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.kt.baselibrary.ui.activity.KtBaseActivity
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.LiveRoomLabels
import com.obnolor.module.chat.room.pages.roomList.fg.LiveRoomListFg
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl
import com.squareup.moshi.Types

/**
 * 语音房列表: one tab per room tag (api/easemob/ano/label, hidden tags left out), each a
 * LiveRoomListFg of that tag's rooms. "我的房间" opens the member's own rooms.
 */
@Route(path = "/room/chat/home/list")
class LiveRoomListActivity : KtBaseActivity() {

    private val chatRoomService = ChatRoomServiceImpl()
    private lateinit var tabs: TabLayout
    private lateinit var pager: ViewPager
    /**
     * Empty until the tags load; the adapter reads the count, the titles and each page's type from
     * it by position.
     */
    private var labels: List<LiveRoomLabels> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_room_list_activity)
        tabs = findViewById(R.id.tl_room_list_tags)
        pager = findViewById(R.id.vp_room_list_pages)
        findViewById<View>(R.id.tv_room_list_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_room_list_mine).setOnClickListener {
            ARouter.getInstance().build("/room/chat/collection/list").navigation(this)
        }
        // Bound before any adapter exists; the TabLayout follows later adapter changes, so tabs
        // appear once loadLabels sets one.
        tabs.setupWithViewPager(pager)
        loadLabels()
    }

    private fun loadLabels() {
        chatRoomService.roomScreenService().execute(object : BaseStringObserver<String>() {
            override fun onSuccess(data: String?, msg: String?) {
                // A closing screen is left alone, and an empty answer leaves the pager with no
                // adapter and so no tabs.
                if (isFinishing || data.isNullOrEmpty()) return
                val type = Types.newParameterizedType(List::class.java, LiveRoomLabels::class.java)
                val all = moshiJson().adapter<List<LiveRoomLabels>>(type).fromJson(data) ?: listOf()
                // For example, five tags with two hidden give three pages.
                labels = all.filter { !it.hidden }
                pager.adapter = LabelPagerAdapter(supportFragmentManager)
                pager.offscreenPageLimit = 1
            }
        })
    }

    private inner class LabelPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Each call makes a new fragment; the state adapter saves and restores pages that move out
         * of range.
         */
        override fun getItem(position: Int): Fragment {
            return LiveRoomListFg().apply {
                arguments = Bundle().apply { putString("type", labels[position].type) }
            }
        }

        override fun getCount(): Int = labels.size

        override fun getPageTitle(position: Int): CharSequence = labels[position].name
    }
}
