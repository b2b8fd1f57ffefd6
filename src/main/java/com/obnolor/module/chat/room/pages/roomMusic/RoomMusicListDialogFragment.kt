/*
 * Shows a full-screen bottom dialog listing the songs returned by ScanMusicUtils.getMusicData for
 * the current context. The chosen song goes to the rest of the app through the default EventBus.
 * initView binds the list and the back button. Each onStart then resizes the window and rebuilds
 * the adapter, so the music data is scanned again whenever the dialog starts. Tapping a row posts
 * an AudioPathEventMsg carrying that SongEntity and closes the dialog.
 */
package com.obnolor.module.chat.room.pages.roomMusic

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.MusicListAdapter
import com.obnolor.module.chat.room.entities.SongEntity
import com.obnolor.module.chat.room.event.AudioPathEventMsg
import com.obnolor.module.chat.room.util.ScanMusicUtils

import org.greenrobot.eventbus.EventBus

class RoomMusicListDialogFragment : BaseDialogFragment() {
    private lateinit var rcMusicList: RecyclerView

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.let { window ->
            val wl = window.attributes
            wl.gravity = Gravity.BOTTOM
            wl.height = WindowManager.LayoutParams.MATCH_PARENT
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = wl
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // initAdapter needs rcMusicList already assigned by initView, because the lateinit field
        // is read here.
        initAdapter()
    }


    fun showDialog(manager: FragmentManager) {
        // The isAdded check stops a second show call while this instance is already attached to a
        // manager.
        if (this.isAdded) return@showDialog
        this.show(manager, "music_dialog")
    }

    override fun initView(v: View?) {
        rcMusicList = rootView.findViewById(R.id.rc_music_list)

        rootView.findViewById<View>(R.id.icon_back_btn).setOnClickListener { dismissAllowingStateLoss() }

    }

    override fun layoutId(): Int {
        return R.layout.chat_room_music_list
    }


    private fun initAdapter() {
        // The scan runs on every start, and its result replaces any earlier adapter.
        val entityList = ScanMusicUtils.getMusicData(context!!)

        val adapter = MusicListAdapter(R.layout.chat_room_music_list_item, entityList)
        rcMusicList.layoutManager = LinearLayoutManager(context)
        // The empty layout appears when the scan returns no songs.
        adapter.setEmptyView(R.layout.live_room_layout_empty, rcMusicList)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            EventBus.getDefault().post(AudioPathEventMsg.getInstance("播放伴音", adapter.data[position] as SongEntity))
            dismissAllowingStateLoss()
        }
        rcMusicList.adapter = adapter

    }
}
