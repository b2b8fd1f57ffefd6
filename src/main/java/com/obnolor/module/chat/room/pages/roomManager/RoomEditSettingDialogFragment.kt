/*
 * Shows a full-screen dialog for editing one chat room's settings, keyed by the room id passed
 * through newInstance. Each time the dialog starts it fetches the room's info from the NIM chat
 * room service, keeps it in roomInfo, and draws the avatar, name and visibility switch from it.
 * Editing rows open child dialogs seeded from the cached roomInfo, while the avatar and visibility
 * changes go through the app's own server and then fetch again to redraw. A RefreshNeteaseRoomInfo
 * event arriving on the main thread also triggers a fetch, so outside edits appear here too.
 */
package com.obnolor.module.chat.room.pages.roomManager

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.kyleduo.switchbutton.SwitchButton
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.ISuccess
import com.obnolor.corelibrary.ui.camera.AppCamera
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.callback.CallbackManager
import com.obnolor.corelibrary.util.callback.CallbackType
import com.obnolor.corelibrary.util.callback.IGlobalCallback
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.kt.baselibrary.widgets.LoadingView
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.ChatRoomInfoExt
import com.obnolor.module.chat.room.event.RefreshNeteaseRoomInfo
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc 房间设置
 */
class RoomEditSettingDialogFragment : BaseDialogFragment() {

    /**
     * Created in onCreate only when a context is available; every use is null-safe, so a missing
     * view just skips the spinner.
     */
    var loadingView: LoadingView? = null

    private val roomUserService: RoomUserService by lazy {
        RoomUserServiceImpl()
    }

    /**
     * The four child editors are created lazily on first tap and reused for the life of this
     * fragment, each shown with childFragmentManager.
     */
    val editWleccome: RoomSettingEditWelcome by lazy {
        RoomSettingEditWelcome()
    }
    val editNotice: RoomSettingEditNotice by lazy {
        RoomSettingEditNotice()
    }
    val editRoomName: RoomSettingEditName by lazy {
        RoomSettingEditName()
    }
    val editBroadcast: RoomSettingEditBroadcast by lazy {
        RoomSettingEditBroadcast()
    }


    private var roomId = ""
    /**
     * Starts as an empty ChatRoomInfo, so an editor opened before the first fetch returns is
     * seeded with empty or null values.
     */
    private var roomInfo = ChatRoomInfo()

    override fun layoutId(): Int {
        return R.layout.live_room_setting_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must have been set, normally by newInstance; otherwise the `!!` throws here.
        roomId = "${arguments!!.getString("roomId")}"
        // EventBus rejects registering the same subscriber twice, so registration is guarded;
        // onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        context?.let { context1 ->
            loadingView = LoadingView.create(context1)
        }
    }

    override fun initView(view: View?) {
        rootView.apply {
            findViewById<View>(R.id.rl_room_avatar).setOnClickListener {
                setRoomAvatar()
            }
            findViewById<View>(R.id.rl_edit_room_name).setOnClickListener {
                editRoomName()
            }
            findViewById<View>(R.id.rl_edit_room_notice).setOnClickListener {
                roomNotice()
            }
            findViewById<View>(R.id.rl_edit_welcome_tips).setOnClickListener {
                welcomeTips()
            }
            findViewById<View>(R.id.rl_edit_radio).setOnClickListener {
                editRadio()
            }
            findViewById<View>(R.id.tv_switch_button).setOnClickListener {
                setRoomOff()
            }
            findViewById<View>(R.id.itv_back_up).setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        // A transparent background lets the layout's own background show edge to edge.
        window.setBackgroundDrawable(ColorDrawable(0))
        // The fetch runs on every onStart, so coming back to the dialog always reloads current
        // room data.
        refreshData()
        loadingView?.showLoading()
    }


    private fun refreshData() {
        NIMClient.getService(ChatRoomService::class.java).fetchRoomInfo(roomId).setCallback(
            object :
                RequestCallback<ChatRoomInfo> {
                override fun onSuccess(param: ChatRoomInfo) {
                    roomInfo = param
                    // The callback can arrive after the view is gone; skipping renderView then
                    // avoids the `view!!` lookups failing.
                    if (view != null) {
                        renderView(param)
                    }
                    // The spinner is stopped with the same 800 ms delay on success, failure and
                    // exception, so it never stays up after a response.
                    loadingView?.delayStop(800)
                }

                override fun onFailed(code: Int) {
                    loadingView?.delayStop(800)
                }

                override fun onException(exception: Throwable) {
                    loadingView?.delayStop(800)
                }
            }
        )
    }

    private fun renderView(param: ChatRoomInfo) {
        // The extension map is serialized to JSON and parsed back into ChatRoomInfoExt so its
        // fields can be read by position.
        val chatRoomInfoExt =
            JSON.parseObject(JSON.toJSONString(param.extension), ChatRoomInfoExt::class.java)
        val avatar = chatRoomInfoExt?.component3()
        val show = chatRoomInfoExt?.component5()
        GlideApp.with(this).load(avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(view!!.findViewById<RoundedImageView>(R.id.rv_room_pic))


        val roomName = view!!.findViewById<AppCompatTextView>(R.id.tv_room_name)
        roomName.text = param.name

        val switchButton = view!!.findViewById<SwitchButton>(R.id.switch_button)
        // Only the exact string "1" turns the switch on; "0", null or any other value leaves it
        // off.
        switchButton.setChecked(show == "1")
    }


    private fun setRoomAvatar() {
        // The crop callback is registered before the camera starts so the cropped image's path
        // reaches fileUpload.
        CallbackManager.getInstance()
            .addCallback(CallbackType.ON_CROP, object : IGlobalCallback<Uri> {
                override fun executeCallback(args: Uri) {
                    fileUpload(args.path)
                }
            })
        AppCamera.start(mActivity)
    }

    private fun editRoomName() {
        editRoomName.showDialog(childFragmentManager, roomId, roomInfo.name)
    }

    private fun roomNotice() {
        val chatRoomInfoExt = JSON.parseObject(
            JSON.toJSONString(roomInfo.extension),
            ChatRoomInfoExt::class.java
        )
        // Falls back to a default ChatRoomInfoExt when parsing yields null, so the editor still
        // opens, with the default first field as the notice.
        val (notice) = chatRoomInfoExt ?: ChatRoomInfoExt()
        editNotice.showDialog(childFragmentManager, roomId, notice)
    }

    private fun welcomeTips() {
        val extension = roomInfo.extension
        LogUtils.e(extension.toString())
        val chatRoomInfoExt = JSON.parseObject(
            JSON.toJSONString(extension),
            ChatRoomInfoExt::class.java
        )
        // The welcome text is the fourth component of ChatRoomInfoExt.
        val (_, _, _, welcome) = chatRoomInfoExt ?: ChatRoomInfoExt()
        editWleccome.showDialog(childFragmentManager, roomId, welcome)

    }

    private fun editRadio() {
        val extension = roomInfo.extension
        LogUtils.e(extension.toString())
        val chatRoomInfoExt = JSON.parseObject(
            JSON.toJSONString(extension),
            ChatRoomInfoExt::class.java
        )
        // The broadcast text is the second component of ChatRoomInfoExt.
        val (_, broadcast) = chatRoomInfoExt ?: ChatRoomInfoExt()
        editBroadcast.showDialog(childFragmentManager, roomId, broadcast)

    }

    fun fileUpload(filePath: String?) {
        RestClient.builder()
            .url("/api/file/bc/uploadImage")
            .file(filePath)
            .token(AppConf.getToken())
            .success(object : ISuccess {
                override fun onSuccess(response: String) {
                    val jsonObject = JSONObject.parseObject(response)
                    // Only a response whose code equals HttpCode.SUCCESS goes on to setRoomPic;
                    // any other code ends here without a message.
                    if (jsonObject.getInteger("code") == HttpCode.SUCCESS.code) {
                        val json = jsonObject.getJSONObject("data")
                        val url = json.getString("url")
                        setRoomPic(url)
                    }
                }
            })
            .build()
            .upload()
    }

    private fun setRoomPic(imageUrl: String) {
        execute(roomUserService.setRoomCovert(imageUrl, roomId),
            object : BaseObserver<String>() {
                // The new cover is not drawn locally; refreshData fetches the room again and
                // renderView redraws it.
                override fun onSuccess(data: JSONObject, msg: String?) {
                    ToastUtil.showToast(msg)
                    refreshData()
                }

                override fun onErr(code: Int?, error: String?) {
                    error?.let { ToastUtil.showToast(it) }
                }

            })
    }

    private fun setRoomOff() {
        val roomInfoExt = roomInfo.extension
        // With no extension there is no current show value to flip, so the tap does nothing.
        if (roomInfoExt == null || roomInfoExt.isEmpty()) {
            return
        }
        val chatRoomInfoExt =
            JSON.parseObject(JSON.toJSONString(roomInfoExt), ChatRoomInfoExt::class.java)

        // The request asks for the opposite state: show "1" sends "0", while "0", null or any
        // other value sends "1". The switch changes only after refreshData re-renders it from the
        // fetched room.
        val show: String = if (chatRoomInfoExt.show == "1") {
            "0"
        } else {
            "1"
        }

        execute(roomUserService.setRoomOnOff(show, roomId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    ToastUtil.showToast(msg)
                    refreshData()
                }

                override fun onErr(code: Int?, error: String?) {
                    error?.let { ToastUtil.showToast(it) }
                }
            })
    }


    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread, so refreshData and the renderView it triggers run where view
     * access is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRoomState(eventMsg: RefreshNeteaseRoomInfo) {
        refreshData()
    }

    companion object {
        /**
         * Stores the id under "roomId", the same key onCreate reads back.
         */
        fun newInstance(roomId: String): RoomEditSettingDialogFragment {
            val dialogFragment = RoomEditSettingDialogFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
