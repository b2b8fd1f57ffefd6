/*
 * Lists live rooms through a LiveRoomListRefreshHandler built on this fragment's refresh header
 * and RecyclerView, using the "type" argument. onViewCreated registers with EventBus, builds the
 * handler, then installs its item click listener; a LoginEventMsg installs that listener again. A
 * click checks the NIM login state, leaves any other room that is currently open, and routes to
 * the audio room screen with the chosen room's ids.
 */
package com.obnolor.module.chat.room.pages.roomList.fg

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzf.easyfloat.EasyFloat
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.obnolor.corelibrary.event.LoginEventMsg
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.ui.fragment.KtBaseFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.ChatRoom
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity
import com.obnolor.module.chat.room.service.ChatRoomService

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveRoomListFg : KtBaseFragment() {
    @Inject
    lateinit var chatRoomService: ChatRoomService
    override fun setLayout(): Int {
        return R.layout.live_room_recycle_list_base
    }

    private var refreshHandle: LiveRoomListRefreshHandler? = null

    private fun bindAdapter() {
        // Without a "type" argument no handler is created, and refreshHandle stays null.
        val type = arguments?.getString("type") ?: return
        refreshHandle = LiveRoomListRefreshHandler(
            view!!.findViewById<CommonRefreshHeader>(R.id.rfLiveRoomRefresh),
            view!!.findViewById<RecyclerView>(R.id.liveRoomRecycle),
            R.layout.live_room_list_item,
            type
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guarded because EventBus throws when the same subscriber is registered twice, as when
        // the view is recreated while the fragment still exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Order matters: initData dereferences refreshHandle, which bindAdapter sets.
        bindAdapter()
        initData()
    }

    override fun initData() {
        refreshHandle!!.setListener(object : LiveRoomListRefreshHandler.CallBackListener {
            override fun click(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Assumes every item in the adapter's data is a ChatRoom; the cast throws
                // otherwise.
                val chatRoom = adapter.data[position] as ChatRoom
                // When not logged in to NIM, the user is sent to the login route with a toast and
                // no room is joined.
                if (NIMClient.getStatus() != StatusCode.LOGINED) {
                    ARouter.getInstance().build("/member/login").navigation()
                    ToastUtil.showToast("登录状态过期请重新登录")
                    return
                }
                // An empty CHAT_ID means no room is open; a matching id skips the exit, so tapping
                // the current room rejoins it directly.
                if (AudioLiveActivity.CHAT_ID != "" && AudioLiveActivity.CHAT_ID != chatRoom.id) {
                    /**
                     * 再加入之前退出当前的房间
                     */
                    EasyFloat.dismissAppFloat("FLOATWINDOW")
                    AudioLiveActivity.instance.mPresenter.exitRoom()
                    // joinChat runs 390 ms after exitRoom on the current thread's looper, not
                    // right away.
                    Handler().postDelayed({
                        joinChat(chatRoom)
                    }, 390)
                } else {
                    joinChat(chatRoom)
                }
            }

            override fun clickChild(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })
    }

    fun joinChat(chatRoom: ChatRoom) {
        // isJoin is always false here; the room's chatRoomId is sent as roomId and its id as
        // chatId.
        ARouter.getInstance()
            .build("/room/chat/audio/live/create")
            .withBoolean("isJoin", false)
            .withString("roomId", chatRoom.chatRoomId)
            .withString("chatId", chatRoom.id)
            .withString("chatRoomName", chatRoom.roomName)
            .navigation()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Runs on the main thread and calls initData again to install a new click listener after a
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(eventMsg: LoginEventMsg) {
        initData()
    }
}
