/*
 * A bottom dialog of seat queues. showDialog stores the viewer's flags and shows the dialog.
 * initView builds one SeatWaitList page per TABS entry, passing chatId, that tab's speaker
 * constant and the flags, and the shared TabRow ties the titles to the pager.
 * CloseWaitListEventMsg on EventBus closes it while it is registered from onCreate to onDestroy.
 */
package com.obnolor.module.chat.room.pages.seatWaitList

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.emnus.VoiceConstant
import com.obnolor.module.chat.room.event.CloseWaitListEventMsg
import com.obnolor.module.chat.room.pages.roomMember.TabRow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 排麦列表: the seat queues in two tabs, boss orders (点单) and partner auditions (试音), each a
 * SeatWaitList. Closes on CloseWaitListEventMsg.
 */
class SeatWaitListDialog : BaseDialogFragment() {

    private lateinit var chatId: String
    /**
     * These three live only in memory; on a recreated dialog the pages get the defaults false,
     * empty and false.
     */
    private var isManager = false
    private var seatId = ""
    private var seatStatus = false

    companion object {
        /**
         * Speaker constant per page, paired with its title; list position is the page index.
         */
        private val TABS = listOf(
            VoiceConstant.VoiceSpeaker.SEAT_BOSS_SPEAKER to "点单",
            VoiceConstant.VoiceSpeaker.SEAT_PARTNER_SPEAKER to "试音"
        )

        fun newInstance(chatId: String): SeatWaitListDialog = SeatWaitListDialog().apply {
            arguments = Bundle().apply { putString("chatId", chatId) }
        }
    }

    /**
     * isManager: the viewer is host or manager; seatId: the seat the queue is for (empty for any);
     * seatStatus: the viewer already holds a seat (no apply buttons).
     */
    fun showDialog(manager: FragmentManager, isManager: Boolean, seatId: String, seatStatus: Boolean) {
        // Ignored while already added, so the flags of a shown dialog are not changed.
        if (isAdded) return
        this.isManager = isManager
        this.seatId = seatId
        this.seatStatus = seatStatus
        show(manager, "seat_wait_dialog")
    }

    override fun layoutId(): Int = R.layout.live_room_tab_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets the arguments; without them this line throws.
        chatId = arguments!!.getString("chatId", "")
        // Guarded because a second EventBus registration throws.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun initView(view: View?) {
        val pager = rootView.findViewById<ViewPager>(R.id.vp_dialog_pages)
        val tabRow = rootView.findViewById<LinearLayoutCompat>(R.id.ll_dialog_tabs)
        // The pages read the flags as they are when each page is first made.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment =
                SeatWaitList.getInstance(chatId, TABS[position].first, isManager, seatId, seatStatus)

            override fun getCount(): Int = TABS.size
        }
        TabRow.build(tabRow, pager, TABS.map { it.second })
    }

    override fun onStart() {
        super.onStart()
        // Bottom, full-width window, set once the dialog exists.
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
    fun close(eventMsg: CloseWaitListEventMsg) {
        // Skipped when the event arrives and the dialog is not shown.
        if (isAdded) dismissAllowingStateLoss()
    }
}
