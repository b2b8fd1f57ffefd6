/*
 * Shows the queue of users waiting for a seat in a chat room. The current user can apply or
 * withdraw, and a manager can seat, remove or clear waiting users. onViewCreated binds the views
 * and reads the fragment arguments, then initData fetches the queue from ChatRoomServiceImpl,
 * builds a new list adapter and decides which buttons are visible. Each successful action, and
 * each RefreshSeatWaitListEvent or RefreshApplyListEventMsg posted on EventBus, calls initData
 * again, so the list is fetched again rather than edited in place. The arguments must come from
 * getInstance, because every read uses arguments!! and throws without them.
 */
package com.obnolor.module.chat.room.pages.seatWaitList

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.CommonUtil
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.common.DefaultOnDataMismatchAdapter
import com.obnolor.kt.baselibrary.common.ext.CommonExtKt
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.ui.fragment.KtBaseFragment
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.EaseSeatWaitingAdapter
import com.obnolor.module.chat.room.emnus.VoiceConstant
import com.obnolor.module.chat.room.entities.WaitUserBean
import com.obnolor.module.chat.room.entities.WaitUserInfo
import com.obnolor.module.chat.room.event.RefreshApplyListEventMsg
import com.obnolor.module.chat.room.event.RefreshSeatWaitListEvent
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.alert

class SeatWaitList : KtBaseFragment() {

    /**
     * Set in initView from the arguments. initData, seatApplyFn and cleanWaitList all read its
     * code, so it must be set before the first fetch.
     */
    private lateinit var voiceSpeaker: VoiceConstant.VoiceSpeaker
    /**
     * Stays false until initView reads it. When true, the apply and cancel buttons are hidden and
     * the clear button may appear.
     */
    private var isManager: Boolean = false
    /**
     * Assigned on every initData call and used by every request, so the action handlers depend on
     * initData having run at least once.
     */
    private lateinit var chatId: String

    private lateinit var lisWrap: RecyclerView
    private lateinit var seatApply: AppCompatTextView
    private lateinit var cancelSeatApply: AppCompatTextView
    private lateinit var clearWaitList: AppCompatTextView
    private val chatRoomService = ChatRoomServiceImpl()
    /**
     * A non-blank value is used for every seat request from the list; when it is blank, the tapped
     * row's own serialId is used instead.
     */
    private var seatId: String = ""
    override fun setLayout(): Int = R.layout.live_room_wait_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The check stops a repeated onViewCreated from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView must run first because it sets voiceSpeaker and isManager, and initData and its
        // callback read both.
        initView()
        initData()
    }

    fun initView() {
        lisWrap = rootView.findViewById(R.id.rc_wait_list_wrap)
        seatApply = rootView.findViewById(R.id.tv_up_seat_apply)
        cancelSeatApply = rootView.findViewById(R.id.tv_cancel_up_seat_apply)
        clearWaitList = rootView.findViewById(R.id.tv_clear_wait_list)

        seatApply.setOnClickListener { seatApplyFn() }
        cancelSeatApply.setOnClickListener { cancelWait() }
        clearWaitList.setOnClickListener { cleanWaitList() }

        isManager = arguments!!.getBoolean("isManager", false)
        voiceSpeaker = arguments!!.getSerializable("voiceSpeaker") as VoiceConstant.VoiceSpeaker

    }

    /**
     * Both subscribers run on the main thread because the initData callback changes view
     * visibility and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPersistenceList(eventMsg: RefreshSeatWaitListEvent) {
        initData()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventMsg: RefreshApplyListEventMsg) {
        initData()
    }
    /**
     * The arguments are read again on every refresh, so chatId, seatId and seatStatus always match
     * the Bundle given to getInstance.
     */
    override fun initData() {
        chatId = arguments!!.getString("chatId", "")
        val type = arguments!!.getInt("type")
        seatId = arguments!!.getString("seatId", "")
        val seatStatus = arguments!!.getBoolean("seatStatus", false)
        chatRoomService.waitingList(chatId, voiceSpeaker.code.toString()).execute(object :
                BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                // The whole response object is turned back into JSON text and parsed by Moshi into
                // WaitUserBean. The factory for WaitUserInfo is added before
                // KotlinJsonAdapterFactory, so Moshi tries it first for that type.
                val users = Moshi.Builder().add(DefaultOnDataMismatchAdapter.newFactory(WaitUserInfo::class.java,null)).add(KotlinJsonAdapterFactory())
                        .build().adapter(WaitUserBean::class.java).fromJson(data.toJSONString())
                val list: List<WaitUserInfo>? = users?.applyUsers
                if (list != null) {
                    setAdapter(list!!)
                    // The "me" flag comes from the same response object as the list and is only
                    // read when applyUsers is present.
                    val me = data.getBoolean("me")
                    // Applying is offered while I have not applied yet; the checks below can still
                    // hide the button.
                    seatApply.visibility = if (me) View.GONE else View.VISIBLE
                    //如果我申请了，则显示取消申请
                    cancelSeatApply.visibility = if (me) View.VISIBLE else View.GONE
                } else {
                    seatApply.visibility = View.VISIBLE
                    cancelSeatApply.visibility = View.GONE
                }
                // These checks run after the ones above and override them. For example, me=false
                // with seatStatus=true first shows the apply button, then hides it here.
                if (seatStatus) {
                    seatApply.visibility = View.GONE
                    cancelSeatApply.visibility = View.GONE
                }
                if (isManager) {
                    seatApply.visibility = View.GONE
                    cancelSeatApply.visibility = View.GONE
                }
                // Example: a manager with three waiting users sees only the clear button, while a
                // manager with an empty or missing list sees no button at all.
                if (isManager && list != null && !list.isEmpty()) {
                    clearWaitList.visibility = View.VISIBLE
                } else {
                    clearWaitList.visibility = View.GONE
                }
            }
        })
    }

    /**
     * A new adapter is built on every refresh and replaces the old one, rather than updating the
     * old adapter's data.
     */
    private fun setAdapter(waitUserBeans: List<WaitUserInfo>) {
        // Stops when the fragment has no context, so a response that arrives after detaching
        // changes no views.
        if (mContext == null) return
        lisWrap.layoutManager = LinearLayoutManager(mContext)
        val user = AppConf.getUser()
        // Without a logged-in user no adapter is set, and the list keeps whatever it showed
        // before.
        if (user != null) {
            val mAdapter = EaseSeatWaitingAdapter(R.layout.live_room_waiting_seat_item, waitUserBeans, isManager, user.memberId)
            val emptyView = TextView(mContext)
            emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            emptyView.text = voiceSpeaker.emptyText
            emptyView.textSize = 14f
            emptyView.gravity = Gravity.CENTER
            emptyView.setTextColor(Color.parseColor("#999999"))
            // This replaces the emptyText set above. The message depends on whether the speaker
            // code equals SEAT_BOSS_SPEAKER's code.
            emptyView.text =
                    if (voiceSpeaker.code == VoiceConstant.VoiceSpeaker.SEAT_BOSS_SPEAKER.code) "当前没有人点单~" else "当前没有人试音~"
            mAdapter.emptyView = emptyView
            mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tv_up_seat_btn -> {
                        // isFastClick drops rapid repeat taps, so one tap sends at most one seat
                        // request.
                        if (CommonUtil.isFastClick()) return@OnItemChildClickListener
                        val user = adapter.data[position] as WaitUserInfo
                        // Example: with seatId "" and a row whose serialId is "3", the request
                        // targets seat "3"; with seatId "5" it targets "5" for every row.
                        val _seatId = if (seatId.isNotBlank()) seatId else user.serialId
                        upSeat(user.memberId, _seatId)
                    }
                }
            }
            // The row is read only when the dialog is confirmed, from the data of the adapter that
            // received the long press.
            mAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
                alert("确认要取消该用户的上麦申请？") {
                    positiveButton("确认") {
                        val member = adapter.data[position] as WaitUserInfo
                        removeUserWait(member.memberId)
                    }
                    negativeButton("取消") {}
                }.show()
                // Returning false reports the long press as not consumed.
                false
            }
            lisWrap.adapter = mAdapter
        }

    }

    /**
     * 取消麦位申请
     */
    private fun cancelWait() {
        // The server response message is shown as a toast, and the list is fetched again so that
        // the buttons reflect the withdrawn application.
        chatRoomService.cancelApply(chatId).execute(object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                ToastUtil.showToast(msg)
                initData()
            }

            override fun onErr(code: Int?, message: String?) {
                message?.let { ToastUtil.showToast(it) }
            }
        })
    }

    /**
     * 清空麦位列表
     */
    private fun cleanWaitList() {
        // Passes the speaker code unchanged, so only the queue of this speaker type is targeted
        // along with chatId.
        chatRoomService.removeAllWait(chatId, voiceSpeaker.code)
                .execute(object : BaseObserver<String>() {
                    override fun onSuccess(data: JSONObject, msg: String?) {
                        ToastUtil.showToast(msg)
                        initData()
                    }

                    override fun onErr(code: Int?, message: String?) {
                        message?.let { ToastUtil.showToast(it) }
                    }
                })
    }

    /**
     * 申请麦位
     */
    private fun seatApplyFn() {
        // Without a logged-in user, the tap sends no request and shows no feedback.
        val user = AppConf.getUser()
        if (user != null) {
            val paramMap = hashMapOf<String, Any>()
            paramMap["avatar"] = user.icon
            paramMap["memberId"] = user.memberId
            paramMap["nickname"] = user.nickname
            paramMap["roomId"] = chatId
            // Here the type is sent as a string, while waitingList also converts the code to a
            // string and removeAllWait receives it unchanged.
            paramMap["type"] = "${voiceSpeaker.code}"
            chatRoomService.onSeatApply(paramMap).execute(object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    ToastUtil.showToast(msg)
                    initData()
                }

                override fun onErr(code: Int?, message: String?) {
                    message?.let { ToastUtil.showToast(it) }
                }
            })
        }
    }

    /**
     * Invoked only from the confirmed long-press dialog. A successful response fetches the list
     * again, so the removed row disappears.
     */
    private fun removeUserWait(memberId: String) {
        chatRoomService.deleteWaitUser(chatId, memberId)
                .execute(object : BaseObserver<String>() {
                    override fun onSuccess(data: JSONObject, msg: String?) {
                        ToastUtil.showToast(msg)
                        initData()
                    }

                    override fun onErr(code: Int?, message: String?) {
                        message?.let { ToastUtil.showToast(it) }
                    }
                })
    }
    fun upSeat(memberId: String, serialId: String?) {
        val paramMap = hashMapOf<String, Any>()
        paramMap["id"] = chatId
        paramMap["memberId"] = memberId
        paramMap["type"] = VoiceConstant.VoiceSeatType.UP.code
        // Sends the room, the member, the UP seat type and the chosen seat id; on success initData
        // runs again.
        chatRoomService.upSeat(chatId, memberId, VoiceConstant.VoiceSeatType.UP.code, serialId).execute(object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                ToastUtil.showToast(msg)
                initData()
            }

            override fun onErr(code: Int?, message: String?) {
                // Unlike the other handlers, the message is passed on even when it is null.
                ToastUtil.showToast(message)
            }
        })
    }


    /**
     * Unregistering before super.onDestroy stops events from reaching a fragment that is being
     * torn down.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
    companion object {
        /**
         * The Bundle keys must match the keys read in initView and initData; a missing key falls
         * back to "" or false there.
         */
        fun getInstance(chatId: String, voiceSpeaker: VoiceConstant.VoiceSpeaker, isManager: Boolean, seatId: String, seatStatus: Boolean) = SeatWaitList().apply {
            arguments = Bundle().apply {
                putSerializable("voiceSpeaker", voiceSpeaker)
                putString("chatId", chatId)
                putBoolean("isManager", isManager)
                putString("seatId", seatId)
                putBoolean("seatStatus", seatStatus)
            }
        }
    }

}
