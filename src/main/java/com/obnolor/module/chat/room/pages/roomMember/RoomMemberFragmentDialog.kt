/*
 * A bottom dialog of room member lists. showDialog stores the viewer's RoomCurrentUser, then shows
 * the dialog. initView builds one RoomMemberFragmentList page per TABS entry with chatId, its type
 * and that user, and TabRow ties a title row to the pager. EventBus registration from onCreate to
 * onDestroy lets hide() close it.
 */
package com.obnolor.module.chat.room.pages.roomMember

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.event.RoomMemberListHide
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间成员: the room's members in tabs (在线 type 1, 管理员 type 3, 黑名单 type 4), each a
 * RoomMemberFragmentList of get /api/room/bc/users. It closes on RoomMemberListHide, which the
 * lists post after an operation.
 */
class RoomMemberFragmentDialog : BaseDialogFragment() {

    private lateinit var chatId: String
    /**
     * Held only in memory, not in the arguments: if the framework recreates the dialog, it is null
     * and initView closes it.
     */
    private var selfData: RoomCurrentUser? = null

    companion object {
        /**
         * Title and member type per page; list position is the page index.
         */
        private val TABS = listOf("在线" to 1, "管理员" to 3, "黑名单" to 4)

        fun newInstance(chatId: String): RoomMemberFragmentDialog = RoomMemberFragmentDialog().apply {
            arguments = Bundle().apply { putString("chatId", chatId) }
        }
    }

    /** Shows the members as seen by selfData (its role decides the operations offered). */
    fun showDialog(manager: FragmentManager, selfData: RoomCurrentUser) {
        // A second call while the dialog is added does nothing, and the stored user is not
        // replaced.
        if (isAdded) return
        this.selfData = selfData
        show(manager, "room_member_dialog")
    }

    override fun layoutId(): Int = R.layout.live_room_tab_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatId = arguments!!.getString("chatId", "")
        // EventBus throws when one subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun initView(view: View?) {
        val self = selfData ?: return dismissAllowingStateLoss()
        val pager = rootView.findViewById<ViewPager>(R.id.vp_dialog_pages)
        val tabRow = rootView.findViewById<LinearLayoutCompat>(R.id.ll_dialog_tabs)
        // childFragmentManager because the pages live inside this dialog fragment.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment =
                RoomMemberFragmentList.getInstance(chatId, TABS[position].second, self)

            override fun getCount(): Int = TABS.size
        }
        TabRow.build(tabRow, pager, TABS.map { it.first })
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so the bottom, full-width layout is
        // applied here.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hide(eventMsg: RoomMemberListHide) {
        // The event may arrive when the dialog is not shown; dismissing is then skipped.
        if (isAdded) dismissAllowingStateLoss()
    }
}

/**
 * A row of text tabs kept in step with a pager: the current page's title is dark, the others grey.
 */
internal object TabRow {

    fun build(row: LinearLayoutCompat, pager: ViewPager, titles: List<String>) {
        // Cleared first, so the row holds only this call's titles.
        row.removeAllViews()
        val views = titles.mapIndexed { index, title ->
            AppCompatTextView(row.context).apply {
                text = title
                textSize = 15f
                gravity = Gravity.CENTER
                setPadding(24, 0, 24, 0)
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                setOnClickListener { pager.currentItem = index }
                row.addView(this)
            }
        }
        // Colours every title; with three titles and selected = 1, the second is dark and the
        // first and third are grey.
        val mark = { selected: Int ->
            views.forEachIndexed { i, v -> v.setTextColor(Color.parseColor(if (i == selected) "#333333" else "#999999")) }
        }
        // The page listener fires only on changes, so the starting page is coloured here.
        mark(pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = mark(position)
        })
    }
}
