/*
 * Shows a bottom dialog of room management actions, and which actions are visible depends on the
 * caller's RoomCurrentUser flags. newInstance stores roomId and chatId as arguments, and
 * onCreateView reads them and binds the views. showDialog must supply selfData before the dialog
 * starts, because onStart calls bindMethod, which dereferences it with !!. bindMethod shows the
 * edit, notice, clear-screen and clear-seat rows only to a host or manager, and sets the
 * public-screen label. It then attaches listeners that either post EventBus events for other
 * screens or call the server through RestClient or ChatRoomServiceImpl, with results reported as
 * toasts.
 */
package com.obnolor.module.chat.room.pages.roomsetting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.ISuccess
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.event.RoomMemberEventMsg
import com.obnolor.module.chat.room.event.ShowRoomSettingEvent
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl

import org.greenrobot.eventbus.EventBus

class RoomSettingDialogFragment : DialogFragment() {

    private var roomId: String? = null
    private lateinit var rootView: View
    private lateinit var roomEdit: LinearLayoutCompat
    private lateinit var roomMemberList: LinearLayoutCompat
    private lateinit var roomNotice: LinearLayoutCompat
    private lateinit var roomScreen: AppCompatTextView
    private lateinit var clearScreen: LinearLayoutCompat
    private lateinit var clearSeat: LinearLayoutCompat
    /**
     * This field is public and assigned by showDialog. bindMethod reads its flags, and the screen
     * toggle's success callback writes userScreen back.
     */
    var selfData: RoomCurrentUser? = null
    private val chatRoomService = ChatRoomServiceImpl()
    /**
     * The chat id targets the clear-screen and clear-seat requests.
     */
    private var chatId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.live_room_setting_dialog, null)
        // Both values come from the arguments Bundle built by newInstance. Without those
        // arguments, the !! throws.
        roomId = arguments!!.getString("roomId")
        chatId = arguments!!.getString("chatId").toString()
        bindView()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.let { window ->
            val wl = window.attributes
            //window的初始位置由gravity决定
            wl.gravity = Gravity.BOTTOM
            //设置window的宽度
            wl.width = DimenUtil.getScreenWidth() - DimenUtil.dip2px(context!!, 20f)
            window.attributes = wl
            //将window的背景设为透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // This runs on every start, so visibility and label reflect selfData at that moment, and
        // every listener is attached again.
        bindMethod()
    }

    companion object {
        fun newInstance(roomId: String, chatId: String): RoomSettingDialogFragment {
            val fragment = RoomSettingDialogFragment()
            val args = Bundle()
            // The strings are stored as Serializable values, and getString in onCreateView can
            // still read them back because they are Strings.
            args.putSerializable("roomId", roomId)
            args.putSerializable("chatId", chatId)
            fragment.arguments = args
            return fragment
        }
    }

    fun bindView() {
        roomEdit = rootView.findViewById(R.id.ll_room_edit)
        roomMemberList = rootView.findViewById(R.id.ll_room_member_list)
        roomNotice = rootView.findViewById(R.id.ll_room_notice_icon)
        roomScreen = rootView.findViewById(R.id.tv_room_screen_text)
        clearScreen = rootView.findViewById(R.id.ll_clear_screen)
        clearSeat = rootView.findViewById(R.id.ll_clear_seat)

    }

    fun showDialog(manager: FragmentManager, selfData: RoomCurrentUser) {
        // selfData is assigned even when the dialog is already added. The early return only skips
        // a second show, so new flags take effect at the next onStart.
        this.selfData = selfData
        if (this.isAdded) return@showDialog
        this.show(manager, "房间管理弹框")
    }

    private fun bindMethod() {
        //判断用户身份
        if (this.selfData!!.userHost || this.selfData!!.userManager) {
            roomEdit.visibility = View.VISIBLE
            clearSeat.visibility = View.VISIBLE
            roomNotice.visibility = View.VISIBLE
            clearScreen.visibility = View.VISIBLE
        } else {
            roomEdit.visibility = View.GONE
            clearSeat.visibility = View.GONE
            roomNotice.visibility = View.GONE
            clearScreen.visibility = View.GONE
        }

        // The label text follows the current userScreen flag and is refreshed only when bindMethod
        // runs.
        this.roomScreen.text = if (this.selfData!!.userScreen) "开启公屏" else "关闭公屏"
        rootView.findViewById<View>(R.id.tv_cancel_btn).setOnClickListener { this.dismissAllowingStateLoss() }
        //房间设置
        roomEdit.setOnClickListener {
            // The event is posted before dismissing, while the member list listener below
            // dismisses first and then posts.
            EventBus.getDefault().post(ShowRoomSettingEvent.getInstance("房间管理"))
            this.dismissAllowingStateLoss()
        }
        //房间成员列表
        roomMemberList.setOnClickListener {
            this.dismissAllowingStateLoss()
            EventBus.getDefault().post(RoomMemberEventMsg.getInstance("房间成员列表"))
        }
        //开关公屏
        roomNotice.setOnClickListener {
            // This maps the flag to a number so the request asks for the opposite state. If
            // userScreen is true, selfUserScreen is 1 and status becomes 1 xor 1 = 0. If it is
            // false, selfUserScreen is 0 and status becomes 1.
            val selfUserScreen = if (this.selfData!!.userScreen) 1 else 0
            val map = HashMap<String, Int>()
            map["status"] = selfUserScreen xor 1
            RestClient.builder()
                .token(AppConf.getToken())
                .raw(map)
                .url("/api/room/b/screen")
                .success(object : ISuccess {
                    override fun onSuccess(response: String?) {
                        val result = JSON.parseObject(response)
                        // Only a response whose code equals HttpCode.SUCCESS.code changes local
                        // state or shows its message. Any other code is ignored without feedback.
                        if (result.getInteger("code")==HttpCode.SUCCESS.code){
                            // Setting the flag to selfUserScreen != 1 flips it to match the status
                            // just sent: a 1 becomes false, and a 0 becomes true.
                            this@RoomSettingDialogFragment.selfData!!.userScreen = selfUserScreen != 1
                            ToastUtil.showToast(AppConf.getApplication(), result.getString("message"))
                            this@RoomSettingDialogFragment.dismissAllowingStateLoss()
                        }
                    }
                })
                .build()
                .put()
            // The dialog closes as soon as put() returns, without waiting for the response. The
            // success callback still updates selfData afterwards.
            this.dismissAllowingStateLoss()
        }

        //清空公屏
        rootView.findViewById<View>(R.id.ll_clear_screen).setOnClickListener {
            chatRoomService.clearScreenById(chatId).execute(
                object :BaseStringObserver<String>(){
                    override fun onSuccess(data: String?, msg: String?) {
                        msg?.let { ToastUtil.showToast(it) }
                    }

                    override fun onErr(code: Int?, message: String?) {
                        message?.let { ToastUtil.showToast(it) }
                    }
                }
            )

        }

        //清空连麦
        rootView.findViewById<View>(R.id.ll_clear_seat).setOnClickListener {
            // This removes every seat for chatId, using the same toast-only handling as the
            // clear-screen request, and the dialog is not dismissed.
            chatRoomService.removeAllSeat(chatId).execute(
               object: BaseStringObserver<String>(){
                   override fun onSuccess(data: String?, msg: String?) {
                       msg?.let {
                           ToastUtil.showToast(it)
                       }
                   }

                   override fun onErr(code: Int?, message: String?) {
                       message?.let {
                           ToastUtil.showToast(it)
                       }
                   }

               }
            )
        }
    }
}
