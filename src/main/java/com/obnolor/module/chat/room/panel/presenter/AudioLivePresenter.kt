/*
 * Runs a live audio chat room screen. It enters the NIM chat room, registers the user with the app
 * server and joins an AV audio room, then keeps the view's seats, own role, waiting count and
 * candidate list in step with the server. Updates arrive three ways: server calls passed to
 * execute with BaseObserver callbacks, NIM observers (messages, login status, speaker volume), and
 * EventBus events from other screens. Room notices and a one-second ticker mostly end in the same
 * four reloads, whose results go to the AudioLiveActivity held as mView. load must run first,
 * since it sets the lateinit ids, and exitRoom tears everything down.
 */
package com.obnolor.module.chat.room.panel.presenter

import android.os.Handler
import android.support.v7.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatParameters
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.cache.NeteaseCache
import com.obnolor.corelibrary.entity.UserProfileBean
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.common.DefaultOnDataMismatchAdapter
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.isDestroy
import com.obnolor.kt.baselibrary.event.AppStartedEventMsg
import com.obnolor.kt.baselibrary.persenter.BasePresenter
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.widgets.WaveView
import com.obnolor.module.chat.room.constant.ChatMessageType
import com.obnolor.module.chat.room.data.protocol.AudienceInfo
import com.obnolor.module.chat.room.data.protocol.ChatRoomInfoExt
import com.obnolor.module.chat.room.data.protocol.DispatchInfo
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.emnus.SeatOperationEnum
import com.obnolor.module.chat.room.emnus.VoiceConstant
import com.obnolor.module.chat.room.entities.ApplyUsers
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt
import com.obnolor.module.chat.room.entities.ChatRoomUsers
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import com.obnolor.module.chat.room.entities.EaseVoiceUserInfo
import com.obnolor.module.chat.room.entities.EaseVoiceUserTheme
import com.obnolor.module.chat.room.entities.RoomUserState
import com.obnolor.module.chat.room.event.HideRoomEvent
import com.obnolor.module.chat.room.event.LinkToUserProfileEvent
import com.obnolor.module.chat.room.event.OrderDispatchEventMsg
import com.obnolor.module.chat.room.event.RefreshRoomStateEvent
import com.obnolor.module.chat.room.event.RefreshSeatWaitListEvent
import com.obnolor.module.chat.room.event.RoomMemberEventMsg
import com.obnolor.module.chat.room.event.RoomUpOrDownSeatEventMsg
import com.obnolor.module.chat.room.event.RoomUpdateSeatState
import com.obnolor.module.chat.room.event.ShowMusicListEventMsg
import com.obnolor.module.chat.room.event.ShowRoomSettingEvent
import com.obnolor.module.chat.room.event.SwitchSeatOperation
import com.obnolor.module.chat.room.model.SimpleAVChatStateObserver
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity
import com.obnolor.module.chat.room.panel.contract.AudioLiveContract
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for AudioLiveActivity; it keeps the room state it fetched (owner seat, talker seats,
 * own role data, candidate list) and hands each result to mView instead of returning values.
 */
class AudioLivePresenter @Inject constructor() : BasePresenter<AudioLiveActivity>(), AudioLiveContract.Presenter {

    /**
     * Read once when the presenter is built; when it is null, both self seat apply methods return
     * without sending anything.
     */
    private val currentUser: UserProfileBean? = AppConf.getUser()

    /**
     * Set in load from the view. Most app-server calls take this id, while the NIM chat room and
     * AV room use roomId. Because it is lateinit, any call that reads it before load throws.
     */
    lateinit var chatId: String

    /**
     * Injected app-server client; its call results are passed to execute together with a
     * BaseObserver that receives the parsed JSONObject and message.
     */
    @Inject
    lateinit var serviceModel: ChatRoomServiceImpl

    /**
     * 聊天室id
     */
    lateinit var roomId: String

    /**
     *  房间内角色状态
     */
    var roomUserState: RoomUserState? = null

    /**
     * 房主麦位
     */
    var houseOwner: EaseVoiceUser? = null

    /**
     * 音频麦上用户
     */
    var talkerUserList: MutableList<EaseVoiceUser> = mutableListOf()

    /**
     * 聊天室信息
     */
    private var chatRoomInfo: ChatRoomInfo? = null

    /**
     * 聊天室是否已加入
     */
    private var chatRoomIsLoaded = false

    /**
     * 音频房间是否已加入
     */
    private var chatAudioIsLoaded = false

    //  自己user
    lateinit var selfData: RoomCurrentUser

    //  持久化列表
    lateinit var persistenceUsers: List<ChatRoomUsers>

    /**
     * Used only by getFreeGift.
     */
    @Inject
    lateinit var giftService: GiftServiceImpl

    /**
     * Fetched when the presenter is built and used to enter the chat room and fetch its info;
     * exitRoom looks the same service up again on its own.
     */
    private val netChatRoomService = NIMClient.getService(ChatRoomService::class.java)

    companion object {
        // Ticks without a role refresh before the timer runs the full reload; the check is
        // strictly greater, so the 13th tick fires it.
        const val REFRESH_TIMER = 12
    }

    //  欢迎词
    private var welcome: String? = ""

    //  刷新计时（秒）
    private var refreshSeconds = 0
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * presenter; every refresh tick runs there.
     */
    private val refreshHandler = Handler()
    /**
     * Kept so exitRoom can remove the exact runnable that the handler keeps reposting.
     */
    private var mRunnable: Runnable? = null

    //  加载方法
    fun load() {
        // roomId and chatId must be set before the calls below, all of which read them.
        roomId = mView.roomId

        chatId = mView.chatId

        // Observers are registered before the chat room is entered, so messages and status changes
        // from the entry onward reach this presenter.
        registerObserver(true)

        enterChatRoom(roomId)

        // joinRoom also calls refreshRoomInfo, so room info is requested twice during load.
        joinRoom()

        refreshRoomInfo()

        // The AV room is joined last; success switches to audience role and failure shows the exit
        // dialog.
        joinAudioRoom()

        // EventBus throws if the same subscriber registers twice, so the check keeps a second load
        // from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Starts the one-second ticker; only exitRoom removes it.
        refreshTimerRefresh()
    }

    /**
     * Loads this room's candidate list and shows it; the 2 is passed to the server unchanged.
     */
    override fun refreshPersistenceList() {
        execute(serviceModel.getPersistenceList(chatId, 2),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    // fastjson's getString returns the records array re-serialized as JSON text,
                    // which Moshi then parses into ChatRoomUsers objects.
                    val listStr = data.getString("records")
                    val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

                    // The whole list is replaced on each load; nothing is merged with the previous
                    // one.
                    persistenceUsers = moshi.adapter<List<ChatRoomUsers>>(
                        Types.newParameterizedType(
                            List::class.java,
                            ChatRoomUsers::class.java
                        )
                    ).fromJson(listStr)!!

                    mView.showUserPersistenceList(persistenceUsers)
                }

                // Errors that carry a message are toasted after BaseObserver's own handling runs;
                // many callbacks below repeat this pattern.
                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 退出房间按钮和设置
     */
    override fun roomSeatOperation(type: Int) {
        // Codes not listed fall through and do nothing.
        when (type) {
            SeatOperationEnum.ROOM_MINIMIZE.code -> {
                //隐藏房间
                mView.hideRoom()
            }

            SeatOperationEnum.ROOM_EXIT.code -> {
                //退出房间
                exitRoom()
            }

            // Receiver and speaker codes lead to the same checkSpeak call with no argument, so the
            // view alone decides what to switch.
            SeatOperationEnum.SWITCH_RECEIVER.code, SeatOperationEnum.SWITCH_SPEAKER.code ->
                //判断静音
                mView.checkSpeak()
        }
    }

    /**
     * 麦位操作
     */
    override fun switchSeatOperation(itemEnum: SeatOperationEnum, item: EaseVoiceUser) {
        // Routes a seat menu choice to its server call or view action; the else covers only enum
        // values not listed here.
        when (itemEnum) {
            SeatOperationEnum.UP_SEAT -> {
                //自己上麦
                selfUpSeatById(item)
            }

            SeatOperationEnum.UP_SEAT_ADMIN -> {
                //    上麦设置[管理] 选择麦位
                adminUpSeatById(item)
            }

            SeatOperationEnum.SET_USER_UP_SEAT -> {
                /*给用户上麦*/
                userUpSeatById(item)
            }

            SeatOperationEnum.SET_USER_DOWN_SEAT -> {
                //给用户下麦
                userDownSeatById(item)
            }

            SeatOperationEnum.USER_PROFILE -> {
                //查看主页
                mView.hideRoom {
                    // The profile link is passed to hideRoom as a callback rather than called
                    // directly.
                    mView.linkToUser(item.userInfo.memberId)
                }
            }

            SeatOperationEnum.USER_DISABLE -> {
                //封禁
                userBanned(item)
            }

            SeatOperationEnum.USER_UNDISABLE -> {
                //    解封
                userUnBanned(item)
            }

            SeatOperationEnum.USER_OFF_SEND_MESSAGE -> {
                //    禁言
                userOffSendMessage(item)
            }

            SeatOperationEnum.USER_ON_SEND_MESSAGE -> {
                //    解除禁言
                userOnSendMessage(item)
            }

            // Setting and clearing candidate both reach setUserPersistence, which picks the
            // direction from item.userInfo.userStay, not from this enum value.
            SeatOperationEnum.USER_SET_CANDIDATE -> {
                //候补设置
                setUserPersistence(item)
            }

            SeatOperationEnum.UN_USER_SET_CANDIDATE -> {
                //候补设置
                setUserPersistence(item)
            }

            // These four branches use the codes documented on seatOperation: 2 closes the seat, 3
            // reopens it, 1 and 0 switch the mic on and off.
            SeatOperationEnum.CLOSE -> {
                //封麦
                seatOperation(item.id, 2)
            }

            SeatOperationEnum.OPEN_CLOSE -> {
                //解封
                seatOperation(item.id, 3)
            }

            SeatOperationEnum.SET_ON_MIKE -> {
                //开麦
                seatOperation(item.id, 1)
            }

            SeatOperationEnum.SET_OFF_MIKE -> {
                //关麦
                seatOperation(item.id, 0)
            }

            // A null userInfo returns from the whole method, so no role change is sent; the
            // audience branch below does the same.
            SeatOperationEnum.SET_USER_MANAGER -> {
                //设为管理员
                val data = item.userInfo ?: return
                setUserAdminById(data.memberId, true)
            }


            SeatOperationEnum.SET_USER_AUDIENCE -> {
                //取消管理员
                val data = item.userInfo ?: return
                setUserAdminById(data.memberId, false)
            }

            else -> {
            }
        }
    }

    /**
     * 退出房间
     */
    override fun exitRoom() {

        // Teardown order: the view flag, the ticker, the NIM chat room, all observers, the server
        // exit, then the AV room; finish is called at the end without waiting for the leaveRoom2
        // callback.
        mView.willDestory = true
        //  清除定时器
        mRunnable?.let {
            // Removing the runnable stops the one-second reloads; without it the ticker would keep
            // calling the server after leaving.
            refreshHandler.removeCallbacks(it)
        }

        val chatService = NIMClient.getService(ChatRoomService::class.java)
        chatService.exitChatRoom(roomId)

        //  注销监听
        registerObserver(false)
        //  接口退出
        execute(serviceModel.exitRoom(chatId, false), object : BaseObserver<String>() {
            // The server's exit reply is ignored; failures go only to BaseObserver's default
            // handling.
            override fun onSuccess(data: JSONObject, msg: String?) {
            }
        })

        val manager = AVChatManager.getInstance()

        //退出AV chat房间。
        manager.leaveRoom2(roomId, object : AVChatCallback<Void> {
            override fun onSuccess(avChatData: Void?) {
                mView.finish()
            }

            override fun onFailed(code: Int) {
                mView.showToast("解散失败code：$code")

            }

            override fun onException(throwable: Throwable) {

                mView.showToast("解散失败code：${throwable.message}")
                mView.finish()

            }
        })
        mView.finish()
    }

    /**
     * 自己下麦
     */
    override fun selfSeatDown() {

        // Background music mixing is stopped before the seat is given up.
        AVChatManager.getInstance().stopAudioMixing()

        // Once the server confirms, own state and then the seat list are reloaded.
        execute(serviceModel.selfDownSeat(chatId), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                refreshInRoomState()
                refreshSeatList()
            }
        })
    }

    /**
     * 刷新房间数据
     */
    override fun refreshSeatList() {
        // Rebuilds the owner seat and the talker seats from the server's masterTalk and talks
        // fields, then passes both to initSeatList.
        execute(serviceModel.getTalkList(chatId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    //  添加房主
                    val owner = Moshi.Builder()
                        .add(DefaultOnDataMismatchAdapter.newFactory(EaseVoiceUser::class.java, null))
                        .add(DefaultOnDataMismatchAdapter.newFactory(EaseVoiceUserInfo::class.java, null))
                        .add(DefaultOnDataMismatchAdapter.newFactory(EaseVoiceUserTheme::class.java, null))
                        .add(KotlinJsonAdapterFactory()).build()
                        .adapter<EaseVoiceUser>(EaseVoiceUser::class.java)
                        .fromJson(data.getString("masterTalk"))
                    // A null masterTalk keeps the previous houseOwner instead of clearing it.
                    owner?.let {
                        houseOwner = it
                    }

                    //  添加列表
                    val list: MutableList<EaseVoiceUser> =
                        Moshi.Builder()
                            .add(DefaultOnDataMismatchAdapter.newFactory(EaseVoiceUser::class.java, null))
                            .add(DefaultOnDataMismatchAdapter.newFactory(EaseVoiceUserInfo::class.java, null))
                            .add(DefaultOnDataMismatchAdapter.newFactory(EaseVoiceUserTheme::class.java, null))
                            .add(KotlinJsonAdapterFactory()).build()
                            .adapter<MutableList<EaseVoiceUser>>(
                                Types.newParameterizedType(
                                    List::class.java,
                                    EaseVoiceUser::class.java
                                )
                            ).fromJson(data.getString("talks")) ?: return

                    // When talks parses to null the method has already returned, keeping the old
                    // list and skipping initSeatList. Otherwise the list is replaced outright;
                    // onReportSpeaker indexes mView.waveList by its positions, so the view's waves
                    // must follow the same order.
                    talkerUserList = list

                    //  第一个麦位为老板位
                    talkerUserList[0].bossSeat = true

                    // Position 0 was just flagged bossSeat, which matches selfUpSeatById sending
                    // type 1 for index 0.
                    mView.initSeatList(houseOwner, talkerUserList)
                }
            })
    }

    /**
     * 用户自己上麦
     */
    override fun selfUpSeatById(item: EaseVoiceUser) {
        // Picks the apply type from the seat position: index 0, the boss seat, sends 1, and any
        // other index sends 2; for example, index 3 gives 2.
        selfUpSeatById(
            item, if (item.index == 0) {
                "1"
            } else {
                "2"
            }
        )
    }

    /**
     * 用户自己上麦
     */
    override fun selfUpSeatById(item: EaseVoiceUser?, type: String) {

        // Request body for a seat application; serialId is added only when an item is given, so a
        // null item leaves it out.
        val map = HashMap<String, Any>()

        // Without a logged-in user nothing is sent and nothing is shown.
        if (currentUser == null) return
        map["avatar"] = currentUser.icon
        map["memberId"] = currentUser.memberId
        map["nickname"] = currentUser.nickname
        map["roomId"] = chatId
        item?.let {
            map["serialId"] = item.id
        }
        map["type"] = type

        // Success refreshes only the waiting count; the seat list is left to room notices and the
        // ticker.
        execute(serviceModel.onSeatApply(map), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                //  刷新
                roomWaitCount()
                ToastUtil.showToast(msg)
            }

            override fun onErr(code: Int?, message: String?) {
                super.onErr(code, message)
                ToastUtil.showToast(message)
            }
        })
    }

    /**
     * 管理员自己上麦
     * @param item 麦位
     */
    override fun adminUpSeatById(item: EaseVoiceUser) {

        // Puts the current user on the chosen seat by serial id; the last argument 1 is the up
        // direction, and userDownSeatById sends 0 to the same endpoint.
        val id = item.id
        if (currentUser == null) return
        val currentUserId: String = currentUser.memberId

        execute(
            serviceModel.upDownSeatBySerialId(chatId, id, currentUserId, 1),
            object : BaseObserver<String>() {
                // Only the message is toasted; no reload follows here.
                override fun onSuccess(data: JSONObject, msg: String?) {
                    msg?.let {
                        ToastUtil.showToast(it)
                    }
                }
            }
        )
    }

    /**
     * 给某人下麦
     * @param item 麦位
     */
    override fun userDownSeatById(item: EaseVoiceUser) {

        // Removes the seated user from this seat, with 0 as the down direction; the seat list is
        // not reloaded here.
        execute(serviceModel.upDownSeatBySerialId(chatId, item.id, item.userInfo.memberId, 0),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    msg?.let {
                        ToastUtil.showToast(it)
                    }
                }
            })
    }

    /**
     * 给某人上麦：显示该麦位的等待列表
     * @param item 麦位
     */
    override fun userUpSeatById(item: EaseVoiceUser) {
        // No server call is made; the waiting list for this seat is shown, and agreeOnSeat,
        // reached through the RoomUpdateSeatState event, is what grants a seat.
        mView.showWaitingList(item.id)
    }

    /**
     * 封禁
     */
    override fun userBanned(item: EaseVoiceUser) {

        // Bans the user on this seat; when a USER_FORBIDDEN notice names the current user,
        // noticeMessage makes that client exit the room.
        execute(serviceModel.userBannedById(chatId, item.userInfo.memberId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    msg?.let {
                        ToastUtil.showToast(it)
                    }
                }
            })
    }

    /**
     * 解除封禁
     */
    override fun userUnBanned(item: EaseVoiceUser) {

        // Unban success is toasted through the view, while errors use ToastUtil.
        execute(serviceModel.userUnBannedById(chatId, item.userInfo.memberId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {

                    msg?.let {
                        mView.showToast(msg)
                    }
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 禁言
     */
    override fun userOffSendMessage(item: EaseVoiceUser) {


        // Mutes the user's chat with the final flag true, and the -2 goes to the server as is; the
        // seat list is reloaded on success.
        execute(serviceModel.setUserForbadeWordsById(chatId, -2, item.userInfo.memberId, true),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    refreshSeatList()
                    msg?.let {
                        ToastUtil.showToast(msg)
                    }
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 解除禁言
     */
    override fun userOnSendMessage(item: EaseVoiceUser) {

        // Same call as userOffSendMessage but with the flag false, and the same reload on success.
        execute(serviceModel.setUserForbadeWordsById(chatId, -2, item.userInfo.memberId, false),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    refreshSeatList()
                    msg?.let {
                        ToastUtil.showToast(msg)
                    }
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 管理员操作麦位 状态 0-切换关麦; 1-切换开麦;2-封麦;3-解封;
     */
    override fun seatOperation(serialId: String, type: Int) {
        // Unlike most server calls here, this passes roomId rather than chatId as the room
        // argument.
        execute(serviceModel.setSeatOperationBySerialId(roomId, serialId, type),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    msg?.let {
                        ToastUtil.showToast(it)
                    }
                }
            })
    }

    /**
     * 设置管理员
     * @param memberId 操作对象memberId
     * @param bool true表示升为管理员，false表示降为普通用户
     */
    override fun setUserAdminById(memberId: String, bool: Boolean) {
        // bool chooses promotion or demotion; the 1 is passed through unchanged.
        execute(serviceModel.setUserRole(chatId, 1, memberId, bool), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                msg?.let {
                    ToastUtil.showToast(it)
                }
            }
        })
    }

    /**
     * 刷新角色
     */
    override fun refreshRole(id: String) {

        // Replaces roomUserState with the whole response, re-serialized by fastjson and parsed by
        // Moshi.
        execute(serviceModel.refreshRole(chatId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {

                    roomUserState = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                        .adapter<RoomUserState>(RoomUserState::class.java)
                        .fromJson(data.toJSONString())!!
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     *   房间上麦
     *   @param tag 麦位标识
     */
    override fun hostSeat(tag: String) {
        // Takes the seat named by tag, then reloads own state and the seat list.
        execute(serviceModel.hostSeatById(chatId, tag), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                refreshInRoomState()
                refreshSeatList()
            }

            override fun onErr(code: Int?, message: String?) {
                super.onErr(code, message)
                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * 刷新房间等待人数
     */
    override fun roomWaitCount() {

        execute(serviceModel.getRoomWaitingCount(chatId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {

                    // num is turned into text by a string template, so 3 becomes "3" and a missing
                    // key becomes the text null.
                    val count = "${data["num"]}"
                    mView.setWaitingCount(count)
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 同意上麦
     */
    override fun agreeOnSeat(user: ApplyUsers) {

        // Grants the seat the applicant asked for, using the UP seat type and the serialId stored
        // in the application.
        val id = user.memberId

        execute(
            serviceModel.upSeat(
                chatId,
                id,
                VoiceConstant.VoiceSeatType.UP.code,
                user.serialId
            ), object : BaseObserver<String>() {
                // After approval the waiting count, the seats and own state are all reloaded.
                override fun onSuccess(data: JSONObject, msg: String?) {
                    //  刷新等待列表
                    roomWaitCount()
                    //  刷新列表
                    refreshSeatList()

                    //  刷新角色
                    refreshInRoomState()

                    ToastUtil.showToast(msg)
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 房间角色刷新
     */
    override fun refreshInRoomState() {

        // Resetting the tick counter here means the ticker's full reload runs only after 13 ticks
        // with no role refresh; each role refresh, from any caller, pushes it back.
        refreshSeconds = 0

        execute(serviceModel.getInRoomDataById(chatId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    // The response is re-serialized by fastjson so that Moshi can map it to
                    // RoomCurrentUser.
                    val selfObject = data.toJSONString()

                    selfData =
                        Moshi.Builder()
                            .add(DefaultOnDataMismatchAdapter.newFactory(AudienceInfo::class.java, null))
                            .add(DefaultOnDataMismatchAdapter.newFactory(DispatchInfo::class.java, null))
                            .add(DefaultOnDataMismatchAdapter.newFactory(RoomCurrentUser::class.java, null))
                            .add(KotlinJsonAdapterFactory()).build()
                            .adapter<RoomCurrentUser>(RoomCurrentUser::class.java)
                            .fromJson(selfObject)!!

                    // selfData is assigned before the view refresh and the event; closeSendOrder
                    // later edits this same object.
                    mView.refreshSelfView(selfData)
                    //  通知派单状态
                    val dispatch = selfData.dispatch
                    // Publishes the dispatch flag and dispatch info on EventBus for subscribers of
                    // OrderDispatchEventMsg.
                    EventBus.getDefault().post(
                        OrderDispatchEventMsg.getInstance(
                            dispatch,
                            selfData.dispatchInfo
                        )
                    )
                }
            })
    }

    /**
     * 关闭抢单
     */
    override fun closeSendOrder() {

        // Needs selfData from an earlier successful refreshInRoomState; on success it clears
        // dispatch locally instead of reloading from the server.
        execute(serviceModel.closeSendOrderByRoomId(chatId), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                selfData.dispatch = false
                //  刷新界面
                mView.refreshSelfView(selfData)
            }

            override fun onErr(code: Int?, message: String?) {
                super.onErr(code, message)
                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * 当前房间是否收藏
     */
    override fun checkRoomCollect(id: String) {

        execute(serviceModel.roomCollect(id),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {

                    // The cast requires the response to carry collect as a Boolean; any other
                    // value makes it throw.
                    val collect = data["collect"] as Boolean

                    mView.isCollectRoom(collect)
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 设置用户候补
     */
    override fun setUserPersistence(item: EaseVoiceUser) {
        // Toggles candidate status, sending 7 when userStay is true and 6 when it is false, so the
        // code sent depends on the user's current flag.
        val userId = item.userInfo.memberId

        execute(
            serviceModel.setUserStateAndRole(
                chatId, userId,
                if (item.userInfo.userStay) 7 else 6
            ), object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {

                    msg?.let {

                        mView.showToast(msg)
                    }
                    // The candidate list is reloaded once the change is accepted.
                    refreshPersistenceList()
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 用户候补上麦申请
     */
    override fun selfSeatApply(type: String) {
        // Same body as selfUpSeatById but without serialId, so no seat is named; the caller
        // supplies type.
        val map = HashMap<String, Any>()

        if (currentUser == null) return
        map["avatar"] = currentUser.icon
        map["memberId"] = currentUser.memberId
        map["nickname"] = currentUser.nickname
        map["roomId"] = chatId
        map["type"] = type

        // Success toasts the message and refreshes the waiting count.
        execute(serviceModel.onSeatApply(map),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {

                    msg?.let {
                        mView.showToast(msg)
                    }
                    //  刷新
                    roomWaitCount()
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let {
                        ToastUtil.showToast(message)
                    }
                }
            })
    }

    /**
     * 注册或注销登录状态、通知、消息及音频状态监听
     */
    override fun registerObserver(bool: Boolean) {

        // True registers all four observers and false removes them; load passes true and exitRoom
        // passes false.
        val service = NIMClient.getService(AuthServiceObserver::class.java)

        service.observeOnlineStatus(onlineStatusSdkObserver, bool)
        val msgService = NIMClient.getService(MsgServiceObserve::class.java)
        msgService.observeCustomNotification(
            customNotificationSdkObserver,
            bool
        )


        NIMClient.getService(ChatRoomServiceObserver::class.java)
            .observeReceiveMessage(messageObserver, bool)

        // Speaker volume reports depend on KEY_AUDIO_REPORT_SPEAKER, which joinAudioRoom turns on.
        AVChatManager.getInstance().observeAVChatState(stateObserver, bool)

    }

    /*================== ChatRoom ================*/

    /**
     * 获取在线状态
     */
    private val onlineStatusObserver: (s: StatusCode) -> Unit = { s ->

        if (s == StatusCode.KICKOUT) {


            // Being kicked out leaves the room at once, with no dialog.
            exitRoom()
        } else if (s == StatusCode.FORBIDDEN) {

            // Login forbidden and wrong password both show the non-cancelable exit dialog; any
            // other status is ignored.
            exitRoomTips("IM:被服务器禁止登录")
        } else if (s == StatusCode.PWD_ERROR) {

            exitRoomTips("IM:用户名或密码错误")
        }
    }

    /**
     * 自定义消息通知
     */
    private val customNotification: (customNotification: CustomNotification) -> Unit =
        { _ -> }

    // Held once so that registering and unregistering pass the same instance.
    private val onlineStatusSdkObserver: Observer<StatusCode> = Observer { s -> onlineStatusObserver(s) }

    /**
     * Custom notifications are observed, but the wrapped lambda does nothing with them.
     */
    private val customNotificationSdkObserver: Observer<CustomNotification> =
        Observer { n -> customNotification(n) }


    /**
     *  消息监听
     */
    private val messageObserver: Observer<List<ChatRoomMessage>> = object : Observer<List<ChatRoomMessage>> {
        // Called with each batch of incoming chat-room messages.
        override fun onEvent(messages: List<ChatRoomMessage>?) {

            // The room id is read from the view on every event, and only ChatRoom session messages
            // for that id are handled.
            val roomId = mView.roomId
            if (messages.isNullOrEmpty() || roomId.isNullOrEmpty()) return
            messages.forEach { chatRoomMessage ->
                if (chatRoomMessage.sessionType == SessionTypeEnum.ChatRoom && chatRoomMessage.sessionId == roomId) {

                    // Custom messages carry a notice type in their extension and go to
                    // noticeMessage; all other types go to messageInComing, which keeps only text.
                    when (chatRoomMessage.msgType) {
                        MsgTypeEnum.custom -> {
                            noticeMessage(chatRoomMessage)
                        }

                        else -> {
                            messageInComing(chatRoomMessage)
                        }
                    }
                }

            }
        }
    }


    /**
     * Starts the wave of each seated talker, and of the owner, whose reported volume is above 100.
     */
    private val stateObserver = object : SimpleAVChatStateObserver() {

        override fun onReportSpeaker(speakers: MutableMap<String, Int>, mixedEnergy: Int) {
            super.onReportSpeaker(speakers, mixedEnergy)

            //  遍历显示麦上水波
            talkerUserList.forEachIndexed { index: Int, easeVoiceUser: EaseVoiceUser ->

                speakers.forEach { (key, value) ->

                    if (easeVoiceUser.userInfo.memberId == key) {
                        // Talkers are matched by member id, and the list index picks the view's
                        // wave, so waveList must line up with talkerUserList; every speaker entry
                        // is compared for each talker.
                        if (value > 100) {
                            (mView.waveList[index] as WaveView).start()
                        }
                    }
                }
            }

            // The owner is checked after the talkers; with no owner or no owner user info the
            // method stops here.
            val userInfo: EaseVoiceUserInfo = houseOwner?.userInfo ?: return

            val userId = userInfo.memberId

            if (userId.isNullOrEmpty()) {
                return
            }

            speakers.forEach { (key, value) ->

                if (userId == key) {

                    if (value > 100) {

                        mView.hostWaveStart()
                    }
                }
            }
        }
    }

    /**
     * 音视频房间参数
     */
    private fun getRtcParameters(): AVChatParameters {

        // Sets only the multi-mode user role, to 0, for the AV session.
        val rtcParams = AVChatParameters()

        rtcParams.setInteger(
            AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE,
            0
        )
        return rtcParams
    }

    /******************** AvChat Room **********************/

    /**
     * 加入音频房间
     */
    private fun joinAudioRoom() {

        //  启用互动直播功能
        AVChatManager.getInstance().enableRtc()

        // Proximity handling for audio calls is turned off before joining.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false)

        //  提升音频质量
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, true)

        //  参数调整
        AVChatManager.getInstance().setParameters(getRtcParameters())

        //  开启说话者音量回调
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true)

        //加入音视频通话房间
        AVChatManager.getInstance().joinRoom2(mView.roomId,
            AVChatType.AUDIO,
            object : AVChatCallback<AVChatData> {
                // On a successful join the speakerphone is turned on, and the local side switches
                // to audience role if it is not already in it.
                override fun onSuccess(avChatData: AVChatData) {
                    AVChatManager.getInstance().setSpeaker(true)
                    chatAudioIsLoaded = true
                    if (!AVChatManager.getInstance().isAudienceRole) {
                        AVChatManager.getInstance().enableAudienceRole(true)
                    }
                }

                // Both failure paths show the exit dialog; only this one includes the numeric
                // code.
                override fun onFailed(code: Int) {

                    exitRoomTips("管理员未开启该房间 $code")
                }

                override fun onException(throwable: Throwable) {
                    exitRoomTips("管理员未开启该房间")
                }
            })
    }

    /**
     * 创建音频房间
     */
    private fun createAudioRoom(roomId: String) {

        //创建音视频通话房间
        AVChatManager.getInstance().
        createRoom(roomId, "", object : AVChatCallback<AVChatChannelInfo> {
            // Once the room is created it is joined through joinAudioRoom.
            override fun onSuccess(avChatChannelInfo: AVChatChannelInfo) {

                mView.showToast("创建音频房间成功")
                joinAudioRoom()
            }

            override fun onFailed(code: Int) {

                // Code 417 also leads to a join and sets the loaded flag directly; other codes
                // only show a toast.
                if (code == 417) {
                    joinAudioRoom()
                    chatAudioIsLoaded = true
                } else {

                    mView.showToast("创建音频房间失败， code = $code")

                }
            }

            override fun onException(throwable: Throwable) {
                mView.showToast("创建音频房间失败 , e = ${throwable.message}")
            }
        })
    }


    /**
     * Shows only text messages that carry a remote extension; fastjson turns the extension map
     * into JSON, which is parsed into ChatRoomMessageExt and inserted at the bottom of the message
     * list.
     */
    private fun messageInComing(message: ChatRoomMessage) {


        when (message.msgType) {
            MsgTypeEnum.text -> {

            }
            else -> {

                return
            }
        }

        val remoteExt = message.remoteExtension

        if (remoteExt.isNullOrEmpty()) {

            return
        }

        val messageExt: ChatRoomMessageExt =
            JSON.parseObject(JSON.toJSONString(remoteExt), ChatRoomMessageExt::class.java)

        mView.bottomInsertMsg(messageExt)
    }

    private fun noticeMessage(message: ChatRoomMessage) {

        // fastjson writes a null extension as the text null, which passes the empty check;
        // parseObject then returns null and the elvis below returns.
        val json = JSON.toJSONString(message.remoteExtension)
        if (json.isNullOrEmpty()) {

            return
        }

        val messageExt =
            JSON.parseObject(json, ChatRoomMessageExt::class.java) ?: return


        // Each notice type decides which views update and which of the four reloads run; unlisted
        // types and the empty branches do nothing.
        when (messageExt.type) {
            ChatMessageType.ANNOUNCEMENT -> {


            }

            // A join reloads room info and the seats, then plays the join and mount animations.
            ChatMessageType.USER_JOIN -> {
                refreshRoomInfo()
                refreshSeatList()
                //添加到用户列表
                mView.joinAnimation(messageExt)
                //坐骑动画
                mView.startAnimation(messageExt)
            }

            // A departure runs the full set of reloads: waiting count, seats, own state and
            // candidates.
            ChatMessageType.USER_LEAVE -> {
                //用户离开房间,刷新数据
                roomWaitCount()
                refreshSeatList()
                refreshInRoomState()
                refreshPersistenceList()
            }

            ChatMessageType.CHAT, ChatMessageType.NOTICE, ChatMessageType.NOTICE_REFRESH -> {
                //                  聊天室公告
            }
            // The mute notice is always shown, but the reloads run only when it names the current
            // user.
            ChatMessageType.FORBIDDEN_WORDS, ChatMessageType.UN_FORBIDDEN_WORDS -> {
                //用户禁言 解除禁言
                mView.bottomInsertMsg(messageExt)
                val userId = messageExt.toMemberId
                if (currentUser?.memberId == userId) {
                    roomWaitCount()
                    refreshSeatList()
                    refreshInRoomState()
                    refreshPersistenceList()
                }
            }

            // An expired dispatch notice is not shown; it only triggers the full reload.
            ChatMessageType.EXPIRE_SEND_ORDER->{
                //接单状态提醒 过期未响应
                roomWaitCount()
                refreshSeatList()
                refreshInRoomState()
                refreshPersistenceList()
            }

            // Opening or closing the chat board reloads only own state.
            ChatMessageType.CLOSE_CHAT_BOARD, ChatMessageType.OPEN_CHAT_BOARD -> {
                mView.bottomInsertMsg(messageExt)
                refreshInRoomState()
            }

            // When the current user is the one banned, the room is left first, then a toast is
            // built from the notice's nickname and content.
            ChatMessageType.USER_FORBIDDEN -> {
                //被封禁的是当前用户则退出房间
                mView.bottomInsertMsg(messageExt)
                val userId = messageExt.toMemberId
                if (currentUser?.memberId == userId) {
                    //执行退出房间
                    exitRoom()
                    ToastUtil.showToast(messageExt.toNickname + messageExt.content)
                }
            }

            // Dispatch and mic notices are shown, then followed by the full reload.
            ChatMessageType.BEGIN_SEND_ORDER, ChatMessageType.STOP_SEND_ORDER, ChatMessageType.AUTO_OFF_MIC, ChatMessageType.ON_MIC, ChatMessageType.OFF_MIC -> {
                //接单状态提醒
                mView.bottomInsertMsg(messageExt)
                //侧边栏切换
                refreshInRoomState()
                roomWaitCount()
                refreshSeatList()
                refreshPersistenceList()
            }

            ChatMessageType.USER_KEEP, ChatMessageType.USER_UN_KEEP -> {
                mView.bottomInsertMsg(messageExt)
                //侧边栏切换
                refreshInRoomState()
                roomWaitCount()
                refreshSeatList()
                refreshPersistenceList()
            }
            ChatMessageType.CLEAR_SEAT_LIST, ChatMessageType.REFRESH_APPLY_LIST -> {
                //刷新申请麦位列表
                //刷新麦上列表，重新加载。
                roomWaitCount()
                refreshSeatList()
                refreshInRoomState()
                refreshPersistenceList()
            }

            ChatMessageType.REFRESH_MANGER -> {
                //刷新麦上列表，重新加载。
                roomWaitCount()
                refreshSeatList()
                refreshInRoomState()
                refreshPersistenceList()
            }

            // Besides the full reload, the wait-queue screen is told through
            // RefreshSeatWaitListEvent.
            ChatMessageType.REFRESH_WAIT_QUEUE -> {
                //刷新麦序列表，重新加载
                roomWaitCount()
                refreshSeatList()
                refreshInRoomState()
                refreshPersistenceList()
                EventBus.getDefault().post(
                    RefreshSeatWaitListEvent
                        .getInstance("刷新麦序")
                )
            }
            ChatMessageType.OPEN_MIC, ChatMessageType.CLOSE_MIC -> {
                //开启麦序 关闭麦序
                mView.bottomInsertMsg(messageExt)
                //刷新界面
                refreshSeatList()
                refreshInRoomState()
                roomWaitCount()
                refreshPersistenceList()
            }

            ChatMessageType.LOCK_MIC, ChatMessageType.UNLOCK_MIC -> {
                mView.bottomInsertMsg(messageExt)
                roomWaitCount()
                refreshSeatList()
                refreshInRoomState()
                refreshPersistenceList()
            }

            // Only the NIM room info is fetched again.
            ChatMessageType.REFRESH_ROOM_INFO -> {
                refreshRoomInfo()
            }
            ChatMessageType.REWORD_GIFT -> {
                mView.bottomInsertMsg(messageExt)
            }

            // Gift notices with no content are dropped; otherwise the raw content string goes to
            // showGift.
            ChatMessageType.REFRESH_GIFT_NOTIFICATION -> {
                //刷新礼物
                //处理礼物动画及礼物通知
                val contentString =
                    messageExt.content ?: return

                mView.showGift(contentString)
            }

            // Clearing keeps the welcome text: the list is emptied, the stored welcome is shown
            // again, then the clear notice itself is inserted.
            ChatMessageType.CLEAR_SCREEN -> {
                //清空滚屏
                mView.msgListAdapter.data.clear()
                welcome?.let {
                    mView.showWelcome(it)
                }

                //插入一条通知
                mView.bottomInsertMsg(messageExt)
            }
            else -> {
            }
        }
    }

    /**
     * Enters the NIM chat room with the cached account's nickname and avatar; any failure shows
     * the exit dialog.
     */
    private fun enterChatRoom(roomId: String) {

        val accountInfo = NeteaseCache.getAccountInfo()

        //进入聊天室的参数
        val data = EnterChatRoomData(roomId)

        data.avatar = accountInfo.avatar
        data.nick = accountInfo.nick


        netChatRoomService.enterChatRoom(data).setCallback(object : RequestCallback<EnterChatRoomResultData> {
            override fun onSuccess(enterChatRoomResultData: EnterChatRoomResultData) {
                chatRoomIsLoaded = true

                //房间信息
                val extension = enterChatRoomResultData.roomInfo.extension
                // The extension map is re-serialized by fastjson and parsed by Moshi into
                // ChatRoomInfoExt; its welcome is shown now and kept for CLEAR_SCREEN.
                if (extension.isNotEmpty()) {
                    val adapter =
                        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                            .adapter(ChatRoomInfoExt::class.java)
                    val ext = adapter.fromJson(JSON.toJSONString(extension))
                    welcome = ext?.welcome
                    welcome?.let {
                        mView.showWelcome(it)
                    }
                }

                // Room info is passed to the view even when the extension is empty.
                mView.setupRoomInfo(enterChatRoomResultData.roomInfo)
            }

            override fun onFailed(i: Int) {
                exitRoomTips("加入聊天室失败：$i")
            }

            override fun onException(throwable: Throwable) {
                exitRoomTips("加入聊天室失败")
            }
        })
    }

    /**
     * 刷新房间信息
     */
    override fun refreshRoomInfo() {

        // Fetches NIM room info by roomId and passes it to setupRoomInfo; failures and exceptions
        // are ignored.
        netChatRoomService.fetchRoomInfo(roomId).setCallback(object : RequestCallback<ChatRoomInfo> {

            override fun onException(throwable: Throwable) {

            }

            override fun onFailed(i: Int) {
            }

            override fun onSuccess(chatRoomInfo: ChatRoomInfo) {
                mView.setupRoomInfo(chatRoomInfo)
            }
        })
    }

    /**
     * 加入房间
     */
    private fun joinRoom() {

        // Fetches NIM room info, then registers the user with the server; only after that succeeds
        // are own state and seats loaded and the free gift countdown started.
        refreshRoomInfo()

        execute(serviceModel.joinRoom(chatId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    refreshInRoomState()
                    refreshSeatList()
                    mView.countDownTimeGift()
                }
            })
    }

    /**
     * 提示后退出房间
     */
    private fun exitRoomTips(msg: String) {

        // Does nothing once the view is destroyed, so no dialog is shown on a dead activity.
        if (!isDestroy(mView)) {

            // The dialog can't be dismissed by back or outside taps; its only button calls
            // exitRoom.
            val dialog: AlertDialog = AlertDialog.Builder(mView)
                .setMessage(msg)
                .setPositiveButton("确定") { _, _ ->
                    exitRoom()
                }.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * 销毁
     */
    override fun destroyPresenter() {
        // Only unregisters from EventBus; exitRoom releases the timer, the NIM observers and the
        // rooms.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * 定时刷新
     */
    private fun refreshTimerRefresh() {
        // Worked example: the first run is posted at once and sets the counter to 1, and each
        // later run follows about a second after the last; with no other role refresh the counter
        // reaches 13 about 12 seconds in, resets, and runs the full reload.
        mRunnable = object : Runnable {
            override fun run() {
                refreshSeconds++

                if (refreshSeconds > REFRESH_TIMER) {
                    refreshSeconds = 0
                    roomWaitCount()
                    refreshSeatList()
                    refreshInRoomState()
                    refreshPersistenceList()
                }

                // The runnable reposts itself on every run, whether or not it reloaded; only
                // removeCallbacks in exitRoom ends the cycle.
                refreshHandler.postDelayed(this, 1000)
            }
        }
        mRunnable?.let {
            refreshHandler.post(it)
        }
    }

    /**
     * 领取免费礼物
     */
    override fun getFreeGift() {

        // Claims the free gift for roomId and restarts the countdown on success.
        execute(giftService.getGift(roomId), object : BaseObserver<String>() {
            override fun onSuccess(data: JSONObject, msg: String?) {
                //开启倒计时
                mView.countDownTimeGift()
            }

            override fun onErr(code: Int?, message: String?) {
                super.onErr(code, message)
                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * 打开音乐选择框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMusic(eventMsg: ShowMusicListEventMsg) {
        // The event carries nothing used here; it only opens the music list.
        mView.showMusicList()
    }

    /**
     * 麦位操作事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchSeatOperation(operation: SwitchSeatOperation) {

        // This handler is subscribed with ThreadMode.MAIN. Every branch of switchSeatOperation
        // reached from here, view calls included, runs on the main thread.
        val itemEnum = operation.itemEnum
        // Unpacks the event and calls the enum overload of switchSeatOperation.
        val item = operation.item
        switchSeatOperation(itemEnum, item)
    }

    /**
     * 批准上麦
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun replySeatRequest(eventMsg: RoomUpdateSeatState) {
        // Approving an application from the waiting list ends here, in agreeOnSeat.
        agreeOnSeat(eventMsg.user)
    }

    /**
     * UP或DOWN麦选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDownSeatOperation(eventMsg: RoomUpOrDownSeatEventMsg) {

        // DOWN leaves the seat through selfSeatDown; UP only shows a toast and sends nothing;
        // other codes are ignored.
        if (eventMsg.code == VoiceConstant.VoiceSeatType.DOWN.code) {
            //  自己下麦
            selfSeatDown()

        } else if (eventMsg.code == VoiceConstant.VoiceSeatType.UP.code) {
            mView.showToast("这部分已注释请联系管理员")
        }
    }


    /**
     * 获取房间成员信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRoomMember(eventMsg: RoomMemberEventMsg) {
        mView.showRoomMember()
    }

    /**
     * 刷新自己的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRoomState(eventMsg: RefreshRoomStateEvent) {
        // Two subscribers share the name refreshRoomState; EventBus picks by parameter type, so
        // this one reloads own state.
        refreshInRoomState()
    }

    /**
     * 隐藏房间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshRoomState(eventMsg: HideRoomEvent) {
        // This overload takes HideRoomEvent and only hides the room.
        mView.hideRoom()
    }

    /**
     * 打开设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRoomSetting(eventMsg: ShowRoomSettingEvent) {
        mView.showRoomSetting()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun linkToUserProfile(eventMsg: LinkToUserProfileEvent) {
        // Opens the profile for the member id carried by the event.
        mView.linkToUser(eventMsg.memberId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun appWakeUp(eventMsg: AppStartedEventMsg){
        // Passes the app start event straight to the view.
        mView.appWakeUp()
    }

}
