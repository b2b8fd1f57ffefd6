/*
 * Runs a live voice chat room screen: a host seat, a 4-column grid of speaker seats, a public
 * message list, gifts, order dispatch, room settings and a minimized floating-window mode. Setup
 * is deferred by a delayed handler in onCreate. That block binds clicks, injects the presenter
 * through Dagger, creates every dialog fragment, builds the message list, and loads the music
 * manager, the speaker waveforms and the gift player. From then on AudioLivePresenter drives the
 * screen through the AudioLiveContract.View callbacks (initSeatList, refreshSelfView,
 * setupRoomInfo and others). Clicks are routed back to the presenter or open dialogs. Timers for
 * dispatch time and the free-gift countdown, plus the pending setup runnable, are torn down in
 * onDestroy.
 */
package com.obnolor.module.chat.room.panel.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConst
import com.obnolor.corelibrary.entity.UserProfileBean
import com.obnolor.corelibrary.ui.camera.AppCamera
import com.obnolor.corelibrary.ui.camera.CameraImageBean
import com.obnolor.corelibrary.util.CommonUtil
import com.obnolor.corelibrary.util.SoftKeyBoardListener
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.ShakeAnimate
import com.obnolor.kt.baselibrary.common.ext.clickWithTrigger
import com.obnolor.kt.baselibrary.common.ext.isDestroy
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.kt.baselibrary.ui.BaseMvpActivity
import com.obnolor.kt.baselibrary.utils.LoudSpeaker
import com.obnolor.kt.baselibrary.utils.TimeUtils
import com.obnolor.kt.baselibrary.utils.gift.GiftPlayerHelper
import com.obnolor.kt.baselibrary.widgets.WaveView
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.LiveRoomVoiceSeatAdapter
import com.obnolor.module.chat.room.adapter.MsgListAdapter
import com.obnolor.module.chat.room.adapter.PersistenceAdapter
import com.obnolor.module.chat.room.constant.ChatMessageType
import com.obnolor.module.chat.room.data.protocol.ChatRoomInfoExt
import com.obnolor.module.chat.room.data.protocol.DispatchInfo
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.emnus.SeatOperationEnum
import com.obnolor.module.chat.room.emnus.VoiceConstant
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt
import com.obnolor.module.chat.room.entities.ChatRoomUsers
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import com.obnolor.module.chat.room.injection.component.DaggerChatRoomComponent
import com.obnolor.module.chat.room.injection.module.ChatRoomModule
import com.obnolor.module.chat.room.injection.module.GiftModule
import com.obnolor.module.chat.room.pages.chat.fg.AlternativePersonDialogFragment
import com.obnolor.module.chat.room.pages.chat.fg.PartnerSimplePanelDialogFragment
import com.obnolor.module.chat.room.pages.chat.fg.SelfSimplePanelDialogFragment
import com.obnolor.module.chat.room.pages.chat.fg.ShareSimpleDialog
import com.obnolor.module.chat.room.pages.chat.fg.UserSimplePanelDialogFragment
import com.obnolor.module.chat.room.pages.gift.ChatGiftFragment
import com.obnolor.module.chat.room.pages.musicManger.MusicManagerFragment
import com.obnolor.module.chat.room.pages.rank.RankTabFragment
import com.obnolor.module.chat.room.pages.roomManager.RoomEditSettingDialogFragment
import com.obnolor.module.chat.room.pages.roomMember.RoomMemberFragmentDialog
import com.obnolor.module.chat.room.pages.roomMusic.RoomMusicListDialogFragment
import com.obnolor.module.chat.room.pages.roomsetting.RoomSettingDialogFragment
import com.obnolor.module.chat.room.pages.seatWaitList.SeatWaitListDialog
import com.obnolor.module.chat.room.pages.sendOrders.RoomSendOrderDialogFg
import com.obnolor.module.chat.room.panel.contract.AudioLiveContract
import com.obnolor.module.chat.room.panel.presenter.AudioLivePresenter
import com.obnolor.module.chat.room.widget.ActionSheetDialog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.yalantis.ucrop.UCrop

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.chat_room_audio_live_activity.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton

/**
 * ARouter opens this screen by route path, and appWakeUp reuses the same path to reopen it. The
 * activity implements the contract view, the seat grid's child-click listener and the shared click
 * listener for every bound control.
 */
@Route(path = "/room/chat/audio/live/create")
class AudioLiveActivity : BaseMvpActivity<AudioLivePresenter>(), AudioLiveContract.View, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * Filled in by ARouter autowiring. onCreate reads it right away into CHAT_ID, so it must
     * already be set by then or the lateinit access throws.
     */
    @Autowired
    lateinit var chatId: String

    /**
     * Forwarded unchanged by appWakeUp when the room is reopened.
     */
    @JvmField
    @Autowired
    var chatRoomName: String? = null

    /**
     * Only forwarded by appWakeUp on reopen; nothing else in this activity reads it.
     */
    @Autowired
    @JvmField
    var isJoin: Boolean = false

    /**
     * Used as the message target in sendTextMessage and passed to the settings dialogs. chatId, by
     * contrast, identifies the room to the presenter, share, rank and member dialogs.
     */
    @Autowired
    lateinit var roomId: String

    /**
     * Set to true once the room has been minimized into the floating window, which stops appWakeUp
     * from relaunching the room.
     */
    var isEasyFloat = false

    /**
     * Starting list handed to MsgListAdapter. Later messages are appended through
     * msgListAdapter.addData, not through this property.
     */
    var messageBeanList: List<ChatRoomMessageExt> = arrayListOf()
    lateinit var msgListAdapter: MsgListAdapter
    var chatRoomInfo: ChatRoomInfo? = null
    /**
     * Used only by sendTextMessage to push messages to the chat room service.
     */
    val netChatRoomService: ChatRoomService = NIMClient.getService(ChatRoomService::class.java)

    /**
     * Rebuilt on every initSeatList call; null until the presenter first delivers the seat list.
     */
    var seatAdapter: LiveRoomVoiceSeatAdapter? = null

    /**
     * Resolved once on first use, so a later profile change in AppConf is not seen through this
     * property.
     */
    private val currentUser: UserProfileBean by lazy { AppConf.getUser() }
    /**
     * appWakeUp skips the relaunch when this is true.
     */
    var willDestory = false

    // 常驻用户
    private lateinit var alternativePersonDialog: AlternativePersonDialogFragment

    // 房间设置
    private lateinit var roomSettingDialog: RoomSettingDialogFragment

    // 房间成员
    private lateinit var roomMemberFgDialog: RoomMemberFragmentDialog

    // 房管 上麦弹窗
    private lateinit var roomOperationAction: ActionSheetDialog

    // 房间音乐
    private lateinit var musicListDialogFragment: RoomMusicListDialogFragment

    // 音频管理 音频声音管理
    private lateinit var musicFragment: MusicManagerFragment

    // 礼物
    private lateinit var giftFragment: ChatGiftFragment

    // 上麦排队
    private lateinit var seatWaitListFragment: SeatWaitListDialog

    /**
     * Only assigned in setupRoomInfo when the room extension is non-empty. roomInfoDialog reads
     * ext.notice, so the notice dialog depends on that having happened first.
     */
    lateinit var ext: ChatRoomInfoExt
    /**
     * Built by initJoinLayoutParams and shared by every join banner in startAnimation. It must
     * exist before the first join message arrives.
     */
    private lateinit var join: FrameLayout.LayoutParams
    /**
     * Holds the eight speaker WaveViews in grid order, index 0 to 7, and is cleared before being
     * refilled.
     */
    val waveList = mutableListOf<WaveView>()
    private val giftAnimate: ShakeAnimate by lazy { ShakeAnimate() }

    private lateinit var DIALOG: AlertDialog
    private lateinit var partnerPanelFg: PartnerSimplePanelDialogFragment
    private lateinit var userPanelFg: UserSimplePanelDialogFragment
    private lateinit var selfPanelFg: SelfSimplePanelDialogFragment
    private lateinit var roomEditDialogFragment: RoomEditSettingDialogFragment
    /**
     * Drives the 300-second free-gift countdown. It is cancelled and replaced on each
     * countDownTimeGift call, and cancelled in onDestroy.
     */
    var freeGiftTimer: Timer? = null

    /**
     * 定时器 - 派单计时
     */
    private var dispatchTimer: Timer? = null
    /**
     * Null until the delayed setup creates it, so showGift's safe call does nothing before then.
     */
    private var svga: GiftPlayerHelper? = null
    private lateinit var shareSimpleDialog: ShareSimpleDialog
    val loudSpeaker: LoudSpeaker by lazy { LoudSpeaker() }
    private val avChatManager = AVChatManager.getInstance()
    /**
     * Becomes true only when the free-gift countdown reaches zero. The freeGiftWrap click requires
     * it before asking the presenter for the gift.
     */
    var isCash = false
    /**
     * Kept as a field so onDestroy can remove the pending setup runnable if the activity dies
     * within the first second.
     */
    private val setupHandler = Handler()
    /**
     * Set right after injectComponent. onDestroy calls destroyPresenter only when it is true,
     * because mPresenter is injected inside the delayed runnable.
     */
    private var presenterReady = false

    /**
     * Shows a loading mask, then defers all setup by 1000 ms and hides the mask at 1500 ms. The
     * whole setup block runs as one main-thread message, so no click can reach onClick between
     * bindClick and initFragments, even though the lateinit dialogs are created after the
     * listeners are bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_room_audio_live_activity)
        // Keeps the screen on for as long as this window is visible.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Publishes the current room id and this instance through the companion object; onDestroy
        // clears CHAT_ID back to an empty string.
        CHAT_ID = chatId
        instance = this

        chat_room_loading_mask.visibility = View.VISIBLE
        // Order matters inside this block. injectComponent must run before anything that touches
        // mPresenter. initFragments must run before musicFragment is added and loaded.
        // initJoinLayoutParams must run before any join banner.
        setupHandler.postDelayed({
            bindClick()
            injectComponent()
            presenterReady = true

            initFragments()

            listenerKeyBoard()
            initJoinLayoutParams()
            setupBaseViewInner()

            // The music manager fragment lives permanently in fl_room_music_manager; musicManager
            // only toggles that container's visibility.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_room_music_manager, musicFragment)
                .commit()

            // Called directly after commit(), which is asynchronous, so loadFile runs before the
            // fragment is necessarily attached.
            musicFragment.loadFile()

            initSpeakerColumn()
            initHostWaveStart()

            // Gift animations need the chatRoomGiftImg view, so the player is only created here,
            // after the layout is set.
            svga = GiftPlayerHelper(this, chatRoomGiftImg).initSVGA()
        }, 1000)

        // A separate Handler that onDestroy does not clear; it only hides the mask 500 ms after
        // the setup block was scheduled to run.
        Handler().postDelayed({
            chat_room_loading_mask.visibility = View.GONE
        }, 1500)
    }

    /**
     * 初始化 Fragment
     */
    private fun initFragments() {
        // Creates every dialog and panel once per activity. Later clicks reuse these instances
        // instead of building new ones.
        DIALOG = AlertDialog.Builder(this).create()
        roomOperationAction = ActionSheetDialog.newInstance()
        musicListDialogFragment = RoomMusicListDialogFragment()
        musicFragment = MusicManagerFragment()
        giftFragment = ChatGiftFragment()
        seatWaitListFragment = SeatWaitListDialog.newInstance(chatId)
        roomSettingDialog = RoomSettingDialogFragment.newInstance(roomId, chatId)
        roomMemberFgDialog = RoomMemberFragmentDialog.newInstance(chatId)
        shareSimpleDialog = ShareSimpleDialog.newInstance(chatId)
        alternativePersonDialog = AlternativePersonDialogFragment()
        roomEditDialogFragment = RoomEditSettingDialogFragment.newInstance(roomId)
        userPanelFg = UserSimplePanelDialogFragment.newInstance(chatId)
        partnerPanelFg = PartnerSimplePanelDialogFragment.newInstance(chatId)
        selfPanelFg = SelfSimplePanelDialogFragment.newInstance(chatId)
    }


    /**
     * Wires the public message list. Tapping a message opens the partner panel for its sender, but
     * only when the message carries a memberId.
     */
    private fun setupBaseViewInner() {

        rcy_chat_message_list.layoutManager = LinearLayoutManager(this)
        msgListAdapter = MsgListAdapter(R.layout.chat_room_message_row_item, messageBeanList)
        // The EaseVoiceUser is built from the message's memberId alone. The panel receives no
        // other profile data from here.
        msgListAdapter.setOnItemClickListener { adapter, view, position ->

            adapter.getItem(position).let { obj ->

                val content = obj as ChatRoomMessageExt
                val user = EaseVoiceUser()
                user.userInfo.memberId = content.memberId.toString()

                // Messages without a memberId, such as the welcome line added in showWelcome, open
                // nothing when tapped.
                content.memberId?.let {

                    partnerPanelFg.showPanel(user, supportFragmentManager)
                }
            }
        }

        rcy_chat_message_list.adapter = msgListAdapter
    }

    /**
     * Builds the Dagger component for this activity, then attaches the view and starts loading.
     * mPresenter is usable only after this returns, which is why onCreate sets presenterReady
     * right after it.
     */
    override fun injectComponent() {
        //注射组件
        DaggerChatRoomComponent
            .builder()
            .activityComponent(activityComponent)
            .chatRoomModule(ChatRoomModule())
            .giftModule(GiftModule())
            .build()
            .inject(this)
        // The view is assigned before load() so the presenter has its view attached when loading
        // starts.
        mPresenter.mView = this
        mPresenter.load()
    }

    /**
     * Positions join banners at the right edge, 15 dp in, with the bottom margin measured from the
     * screen's vertical midpoint.
     */
    private fun initJoinLayoutParams() {

        join = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        join.gravity = Gravity.BOTTOM or Gravity.RIGHT
        join.rightMargin = DimenUtil.dip2px(this, 15f)
        // Worked example: on a 1920 px tall screen at density 3, this is 960 − 300 = 660 px above
        // the bottom edge.
        join.bottomMargin = DimenUtil.getScreenHeight().div(2) - DimenUtil.dip2px(this, 100f)
    }

    /**
     * Every listed view routes to onClick below. hotRankWrap instead uses clickWithTrigger and
     * opens the rank dialog directly.
     */
    private fun bindClick() {
        tv_room_chat_music_manager.setOnClickListener(this)
        tv_room_notice.setOnClickListener(this)
        tv_seat_leave.setOnClickListener(this)
        tv_room_share.setOnClickListener(this)
        ll_send_talk_btn.setOnClickListener(this)
        ll_persistence_wrap.setOnClickListener(this)
        rc_persistence_list.setOnClickListener(this)
        rl_manager_seat.setOnClickListener(this)
        tv_place_send_order.setOnClickListener(this)
        tv_exit_room.setOnClickListener(this)
        tv_send_message_btn.setOnClickListener(this)
        tv_seat_wait_count.setOnClickListener(this)
        riv_room_collect.setOnClickListener(this)
        tv_send_text.setOnClickListener(this)
        iv_live_room_edit.setOnClickListener(this)
        tv_pick_order.setOnClickListener(this)
        tv_place_order.setOnClickListener(this)
        riv_room_refresh.setOnClickListener(this)
        tv_room_chat_gift.setOnClickListener(this)
        freeGiftWrap.setOnClickListener(this)
        keyboard_mask.setOnClickListener(this)
        hotRankWrap.clickWithTrigger {
            RankTabFragment.getInstance(chatId).show(supportFragmentManager, "rankListfragment")
        }
    }


    /**
     * 点击音频管理
     */
    private fun musicManager() {
        // Toggles the music panel. The preload list is reloaded only when the panel goes from
        // hidden to shown.
        if (fl_room_music_manager.visibility == View.GONE) {
            musicFragment.loadPreloadAudioList()
            fl_room_music_manager.visibility = View.VISIBLE
            return
        }

        fl_room_music_manager.visibility = View.GONE

    }

    /**
     * 房间通告dialog
     */
    private fun roomInfoDialog() {

        // The shared AlertDialog is shown before its content view is set, because its window only
        // takes the custom layout after show.
        DIALOG.show()
        val window = DIALOG.window

        window?.let {

            window.setContentView(R.layout.live_room_notice)
            window.setGravity(Gravity.CENTER)
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom)

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.flags = 2
            lp.dimAmount = 0.5f

            window.attributes = lp

            // Depends on ext, which is set only after setupRoomInfo parsed a non-empty extension.
            window.findViewById<AppCompatTextView>(R.id.tv_notice_context).text = ext.notice

            window.findViewById<View>(R.id.tv_notice_confirm).setOnClickListener {

                DIALOG.dismiss()
            }
        }
    }


    /**
     * 切换发言状态
     */
    private fun checkTalk() {

        // The icon chosen shows the new state. Unmuting shows the talking icon, and muting shows
        // the closed one.
        var talk = R.mipmap.live_room_talking
        if (avChatManager.isMicrophoneMute) {
            talk = R.mipmap.live_room_talking
            avChatManager.setMicrophoneMute(false)
        } else {
            talk = R.mipmap.live_room_talking_close
            avChatManager.setMicrophoneMute(true)
        }
        this.loadImage(talk, tv_send_talk_btn)
    }

    /**
     * 上麦管理
     */
    private fun upSeatManager() {

        // The host seat counts as occupied when the owner has a non-empty memberId. Tapping an
        // occupied seat opens that person's panel, chosen by role; tapping an empty one asks to
        // take the host seat.
        val info = mPresenter.houseOwner?.userInfo

        if (info != null && info.memberId.isNotEmpty()) {

            // Consumers get the user panel with its self flag false; every other role gets the
            // partner panel.
            if (info.role == CatConst.Role.CONSUMER.code.toString()) {

                mPresenter.houseOwner?.let {
                    userPanelFg.showPanel(it, supportFragmentManager, false)
                }
            } else {

                mPresenter.houseOwner?.let {
                    partnerPanelFg.showPanel(it, supportFragmentManager)
                }
            }
            return
        }

        // Confirming sends hostSeat("0") to the presenter.
        alert {
            message = "确认上主持麦吗？"
            yesButton { mPresenter.hostSeat("0") }
            noButton { }
        }.show()

    }

    /**
     * 派单 / 取消派单
     */
    private fun sendOrder() {

        // While a dispatch is running, the button only offers to cancel it. The fast-click guard
        // below is checked only for starting a new dispatch.
        if (mPresenter.selfData.dispatch) {
            alert("确定要取消派单吗？") {
                yesButton { mPresenter.closeSendOrder() }
                noButton { }
            }.show()
            return
        }
        if (CommonUtil.isFastClick()) {
            return
        }

        // The order's boss is taken from the first speaker seat. The list must hold at least one
        // entry, and an empty memberId there blocks dispatching.
        val memberId = mPresenter.talkerUserList[0].userInfo.memberId

        if ("" == memberId) {
            toast("没有用户暂时不能派单")
            return
        }

        // The routed object is cast to RoomSendOrderDialogFg, so this route must resolve to that
        // fragment type.
        val routerPath = ARouter.getInstance().build("/room/chat/send/order")
                .withString("roomId", chatId)
                .withString("bossId", memberId)
                .navigation()

        (routerPath as RoomSendOrderDialogFg).show(supportFragmentManager, "roomSendOrderDialogFg")
    }


    /**
     * Shows how long the current dispatch has run, ticking every second from the server's
     * distribute time. It does nothing when the info or its time is missing.
     */
    private fun orderCountDown(dispatchInfo: DispatchInfo?) {

        val distributeTime = dispatchInfo?.distributeTime
        if (dispatchInfo != null) {

            if (distributeTime.isNullOrEmpty()) return

            // Worked example: if the distribute time was 125 s ago, second starts at 125. The
            // first tick runs immediately and increments it to 126 before display, showing 02:06.
            val timeStamp = TimeUtils.transToTimeStamp(distributeTime)

            // 已派单的秒数
            var second = (System.currentTimeMillis() - timeStamp) / 1000

            // Cancels any earlier timer first, so repeated refreshSelfView calls never leave two
            // timers writing the same label.
            dispatchTimer?.cancel()
            dispatchTimer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // The counter is changed on the timer thread; only the label update is posted
                    // to the UI thread. Minutes are not capped at 59, so an hour shows as 60:00.
                    second++
                    runOnUiThread {
                        orderCountDownTime.text = String.format("%02d:%02d", second / 60, second % 60)
                    }
                }
            }
            // Delay 0 and period 1000 ms, so the first update is immediate.
            dispatchTimer?.schedule(task, 0, 1000)
        }

    }

    /**
     * 房间操作
     */
    private fun roomOperation() {

        // The speaker entry offers whichever audio route is not active now, based on
        // loudSpeaker.isSpeak(). The selected entry's code goes to roomSeatOperation.
        val list = listOf(
                SeatOperationEnum.ROOM_MINIMIZE,
                if (loudSpeaker.isSpeak()) SeatOperationEnum.SWITCH_RECEIVER else SeatOperationEnum.SWITCH_SPEAKER,
                SeatOperationEnum.ROOM_EXIT)

        roomOperationAction
                .showDialog(supportFragmentManager, list)
                .call {
                    mPresenter.roomSeatOperation(it.code)
                }
    }


    private fun showMessageInput() {
        // Ordinary members are blocked when the public screen is closed. Host and managers may
        // still type.
        if (!mPresenter.selfData.userHost &&
                !mPresenter.selfData.userManager &&
                mPresenter.selfData.userScreen) {
            toast("管理员已关闭公屏")
            return
        }

        // A member whose userClose flag is set cannot open the input at all, whatever their role.
        if (mPresenter.selfData.userClose) {
            toast("您已被管理员禁言")
            return
        }

        // Opening is one-way: if the input bar is already showing, this returns without
        // refocusing. The bar is hidden by sendTextMessage, the keyboard-hide listener or the mask
        // click.
        if (View.GONE == edit_send_message.visibility) {
            edit_send_message.visibility = View.VISIBLE
        } else {
            return
        }

        showSoftKeyborad(edt_chat_room_input_text)
        edt_chat_room_input_text.isFocusableInTouchMode = true
        edt_chat_room_input_text.isSelected = true
    }

    /**
     * 发送文本消息
     */
    private fun sendTextMessage() {

        // Checks run in this order: room-wide mute, this user's LIMITED authority, then empty
        // trimmed text. The first failure shows a toast and sends nothing.
        if (chatRoomInfo?.isMute!!) {
            toast("公屏已被管理员关闭")
            return
        }

        if ("LIMITED" == mPresenter.roomUserState?.authority) {
            toast("您已被禁言或拉黑请联系管理员")
            return
        }

        val formatContent = edt_chat_room_input_text.text.toString().trim()

        if (TextUtils.isEmpty(formatContent)) {
            toast("请输入消息内容")
            return
        }

        val ext = ChatRoomMessageExt()
        ext.nickname = currentUser.nickname
        ext.memberId = currentUser.memberId
        ext.content = formatContent
        ext.type = ChatMessageType.CHAT

        // The role stamped on the message follows host over manager over plain user, so a host who
        // is also a manager is sent as CREATOR.
        if (mPresenter.selfData.userHost) {
            ext.role = VoiceConstant.RoomRoleType.CREATOR.code
        } else if (mPresenter.selfData.userManager) {
            ext.role = VoiceConstant.RoomRoleType.ADMIN.code
        } else {
            ext.role = VoiceConstant.RoomRoleType.USER.code
        }
        // 本地公屏插入
        bottomInsertMsg(ext)

        // 发送到云信聊天室
        val textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, formatContent)
        // The attachment and the remote extension carry the same five fields, so the receiving
        // side can rebuild the message from either one.
        textMessage.attachment = ext
        textMessage.chatRoomMessageExtension
        textMessage.remoteExtension = mutableMapOf<String, Any?>(
                "memberId" to ext.memberId,
                "nickname" to ext.nickname,
                "content" to ext.content,
                "type" to ext.type,
                "role" to ext.role
        )

        // The message is already inserted locally above, so the sender sees it immediately whether
        // or not this send succeeds.
        netChatRoomService.sendMessage(textMessage, false)

        // Clears and hides the input only after a successful pass through the checks. Early
        // returns keep the typed text.
        edt_chat_room_input_text.setText("")
        hideSoftKeyboard()
        edit_send_message.visibility = View.GONE
    }

    /**
     * 陪练试音申请
     */
    private fun partnerSeatApply() {
        alert("确认试音吗？") {
            yesButton { mPresenter.selfSeatApply(VoiceConstant.VoiceSpeaker.SEAT_PARTNER_SPEAKER.code.toString()) }
            noButton { }
        }.show()
    }

    /**
     * 用户点单
     */
    private fun userSeatApply() {
        alert("确认要点单吗？") {
            yesButton { mPresenter.selfSeatApply(VoiceConstant.VoiceSpeaker.SEAT_BOSS_SPEAKER.code.toString()) }
            noButton { }
        }.show()
    }


    /**
     * Minimizing needs the overlay permission. Without it, the permission is requested and neither
     * call nor the floating window runs, so the user has to trigger the action again after
     * granting it.
     */
    override fun hideRoom(call: () -> Unit) {
        if (!PermissionUtils.checkPermission(this)) {

            PermissionUtils.requestPermission(this, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {}
            })
            return
        }
        // The caller's action runs before the window is minimized, so linkToUser's navigation
        // starts before moveTaskToBack.
        call()
        initFloatWind()
    }

    /**
     * 显示音乐列表dialog
     */
    override fun showMusicList() {
        // Repeated taps within the fast-click window are ignored, so the dialog is not shown
        // twice.
        if (CommonUtil.isFastClick()) {
            return
        }
        musicListDialogFragment.showDialog(supportFragmentManager)
    }

    /**
     * 设置 等待人数
     */
    override fun setWaitingCount(count: String) {
        tv_seat_wait_count.text = "排队人数 ${count}人"
    }

    /**
     * 主持与麦位列表
     */
    override fun initSeatList(houseOwner: EaseVoiceUser?, talkerUserList: List<EaseVoiceUser>) {

        // let runs even when the chain is null. A missing or empty icon gives the placeholder
        // avatar and hides the frame layer.
        houseOwner?.userInfo?.icon.let {

            if (it.isNullOrEmpty()) {
                loadImage(R.mipmap.live_room_wait, iv_liver_avatar)
                iv_liver_avatar_theme.visibility = View.GONE
            } else {
                loadImage(it, iv_liver_avatar)
                iv_liver_avatar_theme.visibility = View.VISIBLE

                // The frame layer is made visible before its image is checked. The frame image is
                // loaded only when its expiry time parses to a moment after now.
                val bean = houseOwner!!.userInfo.view
                if (bean != null && bean.image.isNotEmpty()) {
                    // Worked example: an expiry one hour ahead parses to a timestamp greater than
                    // Date().time, so the frame loads. A past expiry leaves the layer visible
                    // without a new image.
                    if (!bean.expired.isNullOrEmpty() && TimeUtils.transToTimeStamp(bean.expired) > Date().time) {
                        loadImage(bean.image, iv_liver_avatar_theme)
                    }
                }
            }
        }
        // A null or blank owner nickname is shown as an empty string.
        tv_owner_name.text = houseOwner?.userInfo?.nickname.let {
            if (it.isNullOrBlank()) {
                ""
            } else {
                it
            }
        }

        // Returns before replacing the adapter if the activity is finishing, though the host views
        // above are already updated.
        if (isFinishing) return
        seatAdapter = LiveRoomVoiceSeatAdapter(R.layout.live_room_item_voice_seat, talkerUserList)
        seatAdapter!!.setOnItemChildClickListener(this)
        // A fresh adapter and grid layout manager are installed on every call. Each child click
        // goes to onItemChildClick with the seat's index in talkerUserList.
        rc_container_member.layoutManager = GridLayoutManager(this, 4)
        rc_container_member.adapter = seatAdapter
    }

    /**
     * 用户常驻
     */
    override fun showUserPersistenceList(chatRoomUsers: List<ChatRoomUsers>) {
        val adapter = PersistenceAdapter(R.layout.live_room_persistence_avatar, chatRoomUsers)
        rc_persistence_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rc_persistence_list.adapter = adapter
    }

    /**
     * Rebuilds the bottom controls and audio role from the user's room state. Off the mic, the
     * user becomes an audience member with order buttons. On the mic, they leave audience mode,
     * start muted, and see music and dispatch controls only when they hold the host seat as host
     * or manager.
     */
    override fun refreshSelfView(selfData: RoomCurrentUser) {

        // gm is true for the room host and for managers alike; it alone decides whether the edit
        // icon shows.
        val gm = selfData.userHost || selfData.userManager
        val user = AppConf.getUser()
        val role = user.role

        iv_live_room_edit.visibility = if (gm) View.VISIBLE else View.GONE

        // 用户没有上麦 显示的按钮
        if (!selfData.userStatus) {

            // 派单
            tv_place_send_order.visibility = View.GONE
            // 音乐管理
            tv_room_chat_music_manager.visibility = View.GONE
            // 下麦
            tv_seat_leave.visibility = View.GONE
            // 发言
            ll_send_talk_btn.visibility = View.GONE

            // The order button shows for every off-seat user; the audition button is added only
            // for the partner-training role.
            if (role == CatConst.Role.PARTNER_TRAINING.code.toString()) {
                tv_place_order.visibility = View.VISIBLE
                tv_pick_order.visibility = View.VISIBLE
            } else {
                tv_place_order.visibility = View.VISIBLE
                tv_pick_order.visibility = View.GONE
            }

            //开启听众角色
            if (!avChatManager.isAudienceRole) {
                // Switched only when the current role differs, so repeated refreshes do not toggle
                // the audio engine.
                avChatManager.enableAudienceRole(true)
            }

            fl_room_music_manager.visibility = View.GONE

        } else {
            // 发言
            ll_send_talk_btn.visibility = View.VISIBLE
            // 下麦
            tv_seat_leave.visibility = View.VISIBLE
            // 点单 试音
            tv_place_order.visibility = View.GONE
            tv_pick_order.visibility = View.GONE

            // Leaving audience mode also mutes the mic. Someone who has just taken a seat starts
            // silent until they tap the talk button.
            if (avChatManager.isAudienceRole) {
                avChatManager.enableAudienceRole(false)
                avChatManager.setMicrophoneMute(true)
            }

            val houseOwner = mPresenter.houseOwner
            val houseUser = houseOwner?.userInfo?.memberId
            val audienceInfo = selfData.audienceInfo

            // All four must hold: this user is the host-seat occupant, is host or manager, has
            // seat info, and that seat info's id equals the owner entry's id.
            if (currentUser.memberId == houseUser && gm && audienceInfo != null && audienceInfo.id == houseOwner?.id) {

                tv_room_chat_music_manager.visibility = View.VISIBLE
                tv_place_send_order.visibility = View.VISIBLE
                tv_room_chat_music_manager.visibility = View.VISIBLE

                if (mPresenter.selfData.dispatch) {
                    tv_place_send_order.text = "关闭派单"
                    sendOrderTimeWrap.visibility = View.VISIBLE
                } else {
                    tv_place_send_order.text = "派单"
                    sendOrderTimeWrap.visibility = View.GONE
                }

            } else {
                tv_place_send_order.visibility = View.GONE
                tv_room_chat_music_manager.visibility = View.GONE
            }
        }

        // 禁麦 如果管理员关闭了他的麦克风 他同样说不了话
        val audience = selfData.audienceInfo
        // Applied in both branches. A seat closed by a manager mutes local audio even when the
        // user's own mic toggle is on.
        if (audience != null) {

            avChatManager.muteLocalAudio(audience.close)
        }

        // The talk icon is redrawn from the engine's current mute state, which may have just been
        // changed above.
        if (ll_send_talk_btn.visibility == View.VISIBLE) {

            var talk = R.mipmap.live_room_talking
            if (avChatManager.isMicrophoneMute) {
                talk = R.mipmap.live_room_talking_close
            }
            loadImage(talk, tv_send_talk_btn)
        }

        // 派单计时
        if (mPresenter.selfData.dispatch) {
            // The timer restarts from the server time on each refresh, so the displayed time stays
            // tied to distributeTime.
            sendOrderTimeWrap.visibility = View.VISIBLE
            orderCountDown(selfData.dispatchInfo)
        } else {
            sendOrderTimeWrap.visibility = View.GONE
            orderCountDownTime.text = ""
        }

        // 收藏
        isCollectRoom(selfData.follow)
    }

    /**
     * 显示礼物
     */
    override fun showGift(url: String) {
        svga?.player(url)
    }

    /**
     * 显示 排队列表
     */
    override fun showWaitingList(seatId: String) {
        if (CommonUtil.isFastClick()) return
        val gm = mPresenter.selfData.userManager || mPresenter.selfData.userHost
        val ownerStatus = mPresenter.selfData.userStatus
        seatWaitListFragment.showDialog(supportFragmentManager, gm, seatId, ownerStatus)
    }

    /**
     * 房间成员
     */
    override fun showRoomMember() {
        roomMemberFgDialog.showDialog(supportFragmentManager, mPresenter.selfData)
    }


    /**
     * Updates the name, ID and online count. When the room extension is non-empty, it parses ext
     * and loads the room backdrop into fl_root_wrap.
     */
    override fun setupRoomInfo(info: ChatRoomInfo) {

        this.chatRoomInfo = info
        tv_chat_room_name.text = info.name
        txt_account.text = "ID: ${chatId}"
        tv_online_numb.text = "在线人数: ${info.onlineUserCount}"

        // The extension map is first serialized to JSON with fastjson and then parsed by Moshi.
        // The map's keys must therefore match ChatRoomInfoExt's property names.
        val extension = info.extension

        if (extension.isNotEmpty()) {
            // 生成Moshi对象
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            // 生成适配器
            val adapter = moshi.adapter<ChatRoomInfoExt>(ChatRoomInfoExt::class.java)
            // 直接将json解析成ChatRoomInfoExt对象
            ext = adapter.fromJson(JSON.toJSONString(extension))!!
            val broadcast = ext.broadcast

            tv_broadcast_text.text = broadcast
            tv_follow_count.text = ext.heat

            // The isDestroy check returns from setupRoomInfo itself, not just from this block, so
            // the backdrop is skipped on a dead activity.
            ext.backdrop?.let { bg ->
                if (isDestroy()) return

                // The bitmap target sets the root background only when Glide delivers the image.
                val simpleTarget = object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(

                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val bitmapDrawable = BitmapDrawable(resource)
                        fl_root_wrap.background = bitmapDrawable
                    }
                }

                // The disk cache is disabled, so the backdrop is fetched again each time.
                GlideApp.with(this)
                        .asBitmap()
                        .load(bg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(simpleTarget)
            }
        }
    }

    /**
     * true shows the followed icon; false shows the plain one.
     */
    override fun isCollectRoom(bool: Boolean) {
        if (bool) {
            loadImage(R.mipmap.live_room_guanzhu_active, riv_room_collect)
            return
        }

        loadImage(R.mipmap.live_room_love, riv_room_collect)
    }

    override fun showToast(text: String) {
        toast(text)
    }

    /**
     * Only the hide event is handled. It closes the input bar and scrolls to the newest message so
     * the list is not left mid-scroll.
     */
    private fun listenerKeyBoard() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {
                edit_send_message.visibility = View.GONE
                rcy_chat_message_list.scrollToPosition(msgListAdapter.itemCount - 1)
            }
        })
    }

    /**
     * Decides what a tap on a speaker seat does from the tapper's rank and seat state. Non-admins
     * only open profile panels or take an empty seat while off the mic. Host and managers get seat
     * and member management menus.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // The item's index is overwritten with its grid position, so presenter seat operations see
        // the tapped position.
        val item = adapter.data[position] as EaseVoiceUser
        val memberId = item.userInfo.memberId
        item.index = position

        // 房管状态
        val gm = mPresenter.selfData.userHost
        val master = mPresenter.selfData.userManager
        val ownerStatus = mPresenter.selfData.userStatus
        // Worked example: tapping position 2 titles the sheet "3号麦位", since seats are numbered
        // from 1.
        roomOperationAction.setTitle("${(position + 1)}号麦位")

        // 0：不是管理或房主 / 1：管理或房主
        if (!master && !gm) {
            // 不是 房主身份去上麦

            // 0：嘉宾用户 首先检查在不在麦上
            if (ownerStatus) {

                // 在麦上

                // 跟自己的memberId 比检查他是不是自己
                if ("" != memberId && memberId == currentUser.memberId) {
                    // 打开自己的信息卡（上下麦 闭麦 等自己的按钮）
                    selfPanel(adapter, view, position)
                    // Tapping your own seat always opens the user panel with the self flag.
                    return
                }

                // 不是自己身份 看看麦上是不是其他用户的
                if ("" != memberId && memberId != currentUser.memberId) {
                    // 判断用户角色
                    if (item.userInfo.role == CatConst.Role.CONSUMER.code.toString()) {
                        userPanel(adapter, view, position)
                        return
                    }
                    partnerPanel(adapter, view, position)
                    return
                }
                // A non-admin who is already seated can do nothing with an empty seat.
                return

            } else {

                // 不在麦上

                if (item.lock) {
                    // Locked seats ignore taps from non-admins who are off the mic.
                    return
                }
                // 空麦位
                if ("" == memberId) {
                    // The only action offered is taking the empty seat. The presenter receives the
                    // chosen enum together with the seat item.
                    val list = listOf(SeatOperationEnum.UP_SEAT)
                    roomOperationAction
                            .showDialog(supportFragmentManager, list, true)
                            .call {
                                mPresenter.switchSeatOperation(it, item)
                            }
                } else {
                    // 是自己则不处理
                    if (memberId == currentUser.memberId) {
                        return
                    }
                    // 判断用户角色
                    if (item.userInfo.role == CatConst.Role.CONSUMER.code.toString()) {

                        userPanel(adapter, view, position)
                    } else {

                        partnerPanel(adapter, view, position)
                    }
                    return
                }
            }

        } else {

            // 房主或管理员身份

            // 麦上没用户
            if ("" == memberId) {

                // Within this branch at least one of gm or master is true, so the first entry is
                // UP_SEAT_ADMIN.
                val list = mutableListOf<SeatOperationEnum>()

                if (!gm && !master) {

                    list.add(SeatOperationEnum.UP_SEAT)
                } else {

                    list.add(SeatOperationEnum.UP_SEAT_ADMIN)
                }

                // Each toggle entry offers the opposite of the seat's current state: a closed mic
                // offers reopening, and a locked seat offers unlocking.
                list.add(SeatOperationEnum.SET_USER_UP_SEAT)
                list.add(if (item.close) SeatOperationEnum.SET_ON_MIKE else SeatOperationEnum.SET_OFF_MIKE)
                list.add(if (item.lock) SeatOperationEnum.OPEN_CLOSE else SeatOperationEnum.CLOSE)

                roomOperationAction
                        .showDialog(supportFragmentManager, list, true)
                        .call {
                            mPresenter.switchSeatOperation(it, item)
                        }

                return
            }

            // 看看是不是自己
            if ("" != memberId && memberId == currentUser.memberId) {

                selfPanel(adapter, view, position)
                return
            }
            // Management menu for another occupant. Chat-ban and mic entries flip according to
            // that user's userClose flag and the seat's close flag.
            val list = listOf(
                    SeatOperationEnum.USER_PROFILE,
                    SeatOperationEnum.SET_USER_DOWN_SEAT,
                    SeatOperationEnum.USER_DISABLE,
                    if (item.userInfo.userClose) SeatOperationEnum.USER_ON_SEND_MESSAGE else SeatOperationEnum.USER_OFF_SEND_MESSAGE,
                    SeatOperationEnum.USER_SET_CANDIDATE,
                    if (item.close) SeatOperationEnum.SET_ON_MIKE else SeatOperationEnum.SET_OFF_MIKE)

            roomOperationAction
                    .showDialog(supportFragmentManager, list, true)
                    .call {
                        mPresenter.switchSeatOperation(it, item)
                    }
        }
    }


    /**
     * These three panel helpers all ignore rapid repeat taps. They show the tapped seat's user,
     * differing only in which fragment is used and in the self flag.
     */
    private fun userPanel(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (CommonUtil.isFastClick()) {
            return
        }

        val user = adapter.data[position] as EaseVoiceUser
        userPanelFg.showPanel(user, supportFragmentManager, false)
    }

    private fun partnerPanel(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (CommonUtil.isFastClick()) {
            return
        }
        val user = adapter.data[position] as EaseVoiceUser
        partnerPanelFg.showPanel(user, supportFragmentManager)
    }

    /**
     * The self panel reuses the user panel fragment, passing true to mark it as the viewer's own
     * card.
     */
    private fun selfPanel(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (CommonUtil.isFastClick()) {
            return
        }
        val user = adapter.data[position] as EaseVoiceUser
        userPanelFg.showPanel(user, supportFragmentManager, true)
    }

    /**
     * 公屏插入消息
     */
    override fun bottomInsertMsg(chatRoomMessageExt: ChatRoomMessageExt) {
        // Appends the message and scrolls to the last item. With n items, scrolling goes to index
        // n − 1.
        msgListAdapter.addData(chatRoomMessageExt)
        rcy_chat_message_list.scrollToPosition(msgListAdapter.itemCount - 1)
    }

    /**
     *  飞入进房 向右滑动进入动画
     */
    override fun startAnimation(messageExt: ChatRoomMessageExt) {

        // A message without a target nickname shows no banner.
        val toNickname = messageExt.toNickname ?: return
        val context = this

        val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_in)
        val contentView = View.inflate(context, R.layout.chat_room_join_message, null) as LinearLayout
        // Every banner shares the single join params object, so all banners take the same
        // right-bottom position.
        contentView.layoutParams = join
        val joinName = contentView.findViewById<AppCompatTextView>(R.id.tv_name)

        joinName.text = toNickname

        // The banner is added to the root frame before its animation starts.
        val viewGroup = findViewById<FrameLayout>(R.id.fl_root_wrap)
        viewGroup.addView(contentView)

        // 动画结束后移除进房提示
        loadAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Removal is posted, so the view is detached after the animation callback returns
                // rather than during it.
                fl_root_wrap.post { fl_root_wrap.removeView(contentView) }
            }
        })
        contentView.startAnimation(loadAnimation)
    }


    /**
     * Back press never finishes the activity here; it goes through hideRoom, the permission-gated
     * minimize path.
     */
    override fun onBackPressed() {
        hideRoom()
    }

    /**
     * Minimizing requires loaded room info. When it is present, the task moves to the background
     * and an app-wide draggable float is shown under FLOAT_TAG.
     */
    private fun initFloatWind() {
        if (chatRoomInfo == null) {

            return
        }
        // isEasyFloat is set right after moving the task back, so appWakeUp will not reopen the
        // room while it is floating.
        moveTaskToBack(true)
        isEasyFloat = true

        // The float stays in the foreground only, snaps to a horizontal edge, and starts 200 px
        // from the right-centre. setFilter lists this activity, so the float is filtered out while
        // the room screen is shown.
        EasyFloat.with(this)
            .setLayout(R.layout.live_room_floating_view, object : OnInvokeView {
                override fun invoke(view: View) {
                    // 点击悬浮窗回到房间
                    view.setOnClickListener {
                        // REORDER_TO_FRONT brings the existing room instance back to the front
                        // instead of stacking a new one.
                        startActivity(Intent(this@AudioLiveActivity, AudioLiveActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    }
                }
            })
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setTag(FLOAT_TAG)
            .setDragEnable(true)
            .hasEditText(false)
            .setLocation(0, 0)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 200)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setAnimator(null)
            .setAppFloatAnimator(null)
            .setFilter(AudioLiveActivity::class.java)
            .registerCallback { }
            .show()
    }

    /**
     * Single dispatcher for the views bound in bindClick.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.tv_room_chat_music_manager -> {
                // 点击音频管理
                musicManager()
            }

            R.id.tv_room_notice -> {
                // 房间通告
                roomInfoDialog()
            }

            R.id.tv_seat_leave -> {
                // 下麦
                mPresenter.selfSeatDown()
            }

            R.id.tv_room_share -> {
                // 转发
                shareSimpleDialog.show(supportFragmentManager, "分享房间")
            }

            R.id.ll_send_talk_btn -> {
                // 开关麦克风
                checkTalk()
            }

            // Both the persistence wrapper and its list open the same panel, with the presenter's
            // resident users and this user's room state.
            R.id.ll_persistence_wrap, R.id.rc_persistence_list -> {
                // 打开常驻列表
                alternativePersonDialog.showPanel(supportFragmentManager, (mPresenter as AudioLivePresenter).persistenceUsers, mPresenter.selfData)
            }

            R.id.rl_manager_seat -> {
                // 点击管理上麦
                upSeatManager()
            }

            R.id.tv_place_send_order -> {
                //派单 取消派单
                sendOrder()
            }

            R.id.tv_exit_room -> {
                // 房间操作
                roomOperation()
            }
            R.id.tv_send_message_btn -> {
                // 聊天消息输入
                showMessageInput()
            }

            // An empty seatId is passed when the list is opened from the wait-count label rather
            // than from a particular seat.
            R.id.tv_seat_wait_count -> {
                // 等待列表
                showWaitingList("")
            }

            R.id.riv_room_collect -> {

                mPresenter.checkRoomCollect(chatId)
            }

            R.id.tv_send_text -> {

                // 发送消息
                sendTextMessage()
            }

            R.id.iv_live_room_edit -> {
                // 房间设置
                roomSettingDialog.showDialog(supportFragmentManager, mPresenter.selfData)
            }

            R.id.tv_pick_order -> {
                // 试音
                partnerSeatApply()
            }
            R.id.tv_place_order -> {

                // 点单
                userSeatApply()
            }

            R.id.tv_room_chat_gift -> {

                // 礼物
                giftFragment.showDialog(supportFragmentManager, chatId)
            }

            R.id.freeGiftWrap -> {

                // The free gift can only be claimed after the countdown has set isCash; otherwise
                // a not-yet toast is shown.
                if (isCash) {
                    mPresenter.getFreeGift()
                    return
                }
                toast("免费领取时间未到")
            }

            // 刷新
            R.id.riv_room_refresh -> {

                // A manual refresh re-requests room info, in-room state, role, wait count, seats
                // and resident list as six separate presenter calls.
                mPresenter.refreshRoomInfo()
                mPresenter.refreshInRoomState()
                mPresenter.refreshRole(chatId)
                mPresenter.roomWaitCount()
                mPresenter.refreshSeatList()
                mPresenter.refreshPersistenceList()
            }

            R.id.keyboard_mask -> {

                edit_send_message.visibility = View.GONE
                hideSoftKeyboard()
            }

            R.id.recharge_btn -> {
                // 立即充值
            }
        }
    }


    companion object {

        /**
         * Length of the free-gift countdown in seconds; 300 shows as 05:00 and runs for five
         * minutes.
         */
        const val COUNT_DOWN_SECONDS = 300

        /**
         * Set in onCreate to the newest instance and never cleared here.
         */
        lateinit var instance: AudioLiveActivity
        /**
         * Shared by initFloatWind and onDestroy, so the float that was shown is the one dismissed.
         */
        const val FLOAT_TAG = "FLOATWINDOW"
        /**
         * Holds the open room's chatId while an instance exists; it is reset to an empty string in
         * onDestroy.
         */
        var CHAT_ID: String = ""
    }

    /**
     * Tears down in this order: the global id, the pending setup, both timers, the presenter if it
     * was injected, the float window, and the RTC engine.
     */
    override fun onDestroy() {
        CHAT_ID = ""
        // Drops the delayed setup block if the activity dies within the first second, so it never
        // runs against a destroyed activity.
        setupHandler.removeCallbacksAndMessages(null)
        dispatchTimer?.cancel()
        freeGiftTimer?.cancel()
        if (presenterReady) mPresenter.destroyPresenter()
        EasyFloat.dismissAppFloat(FLOAT_TAG)
        AVChatManager.getInstance().disableRtc()
        super.onDestroy()
    }

    /**
     * Skipped for a destroyed activity. The image is center-cropped, not disk-cached, and
     * cross-faded over 300 ms.
     */
    override fun loadChatRoomBackground(url: String) {
        if (isDestroy()) return
        GlideApp
            .with(this)
            .load(url)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(chatRoomBackground)
    }

    /***
     * 免费礼物倒计
     */
    override fun countDownTimeGift() {
        // Resets claimability and the shake animation, then counts down from 300 on a fresh timer.
        // When it reaches zero, the gift becomes claimable and the icon starts shaking.
        isCash = false
        giftAnimate.stopAnimate()
        chatRoomfreeGiftTips.visibility = View.GONE
        chatRoomCountDownTime.visibility = View.VISIBLE
        var seconds = COUNT_DOWN_SECONDS
        // A previous countdown is cancelled, so restarting never leaves two timers decrementing.
        freeGiftTimer?.cancel()
        freeGiftTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The decrement runs on the UI thread. With delay 0, the first tick turns 300
                    // into 299 and shows 04:59; the 300th tick reaches 0 and ends the countdown.
                    seconds--
                    if (seconds <= 0) {
                        freeGiftTimer?.cancel()
                        freeGiftTimer = null
                        isCash = true
                        chatRoomCountDownTime.visibility = View.GONE
                        chatRoomfreeGiftTips.visibility = View.VISIBLE
                        giftAnimate()
                        return@runOnUiThread
                    }
                    chatRoomCountDownTime.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
                }
            }
        }
        freeGiftTimer?.schedule(task, 0, 1000)
    }

    fun giftAnimate() {
        // Shakes the free-gift icon between 0.9 and 1.1 scale over 2000 ms.
        giftAnimate.startAnimate(chatRoomFreeGiftIcon, 0.9f, 1.1f, 10f, 2000.toLong())
    }

    override fun showWelcome(message: String) {

        val bean = ChatRoomMessageExt()
        bean.content = message
        bean.type = ChatMessageType.WELCOME_MESSAGE
        // The list is emptied before the welcome line is added, so the welcome message becomes the
        // only and first row.
        msgListAdapter.data.clear()
        msgListAdapter.addData(bean)
    }

    /**
     * Fills a 4×2 grid with eight WaveViews. Zero width and height with weight 1 lets the grid
     * share the space evenly.
     */
    private fun initSpeakerColumn() {
        waveList.clear()
        speaker_sound_effect.columnCount = 4
        speaker_sound_effect.rowCount = 2
        for (index in 0..7) {
            val waveView = WaveView(this)
            waveView.tag = "view_$index"
            waveList.add(waveView)
            // Row is index / 4 and column is index % 4. Worked example: index 5 lands at row 1,
            // column 1.
            val rowSpec = GridLayout.spec(index / 4, 1F)
            val columnSpec = GridLayout.spec(index % 4, 1F)
            val params = GridLayout.LayoutParams(rowSpec, columnSpec)
            // Top-row cells get a 2 px bottom gap, and column-1 cells get 2 px on each side.
            params.height = 0
            params.width = 0
            if (index / 4 == 0) {
                params.bottomMargin = 2
            }
            if (index % 4 == 1) {
                params.leftMargin = 2
                params.rightMargin = 2
            }
            speaker_sound_effect.addView(waveView, params)
        }
    }


    private fun initHostWaveStart() {

        // The wave starts just outside half the avatar size and expands to the full size. Worked
        // example: 53 dp at density 3 is 159 px, so the radius goes from 81.5 to 159 px.
        val HOST_WAVE_STATIC = DimenUtil.dip2px(AppConf.getApplication(), 53f)
        host_wave_view.setDuration(4600)
        host_wave_view.setStyle(Paint.Style.FILL)
        host_wave_view.setColor(Color.WHITE)
        host_wave_view.setInitialRadius((HOST_WAVE_STATIC / 2.toFloat()).plus(2))
        host_wave_view.setMaxRadius(HOST_WAVE_STATIC.toFloat())
        host_wave_view.setSpeed(800)
        host_wave_view.setInterpolator(LinearOutSlowInInterpolator())

    }

    /**
     * Only starts the ripple; its shape and timing were set in initHostWaveStart during setup.
     */
    override fun hostWaveStart() {

        host_wave_view.start()
    }

    /**
     * Handles photo pick and capture for the room editor. The source is cropped to a square with
     * UCrop, and the crop result goes to roomEditDialogFragment.fileUpload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A crop error is reported before the OK check, because UCrop returns it with a non-OK
        // result code.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(application, "裁剪出错", Toast.LENGTH_SHORT).show()
            return
        }

        // Cancelled or failed results of any other request are dropped silently.
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        when (requestCode) {

            // 拍照
            AppCamera.TAKE_PHOTO -> {

                val instance = CameraImageBean.getInstance()
                val path = instance.mPath
                // The photo is cropped in place, with the same path as source and destination.
                // 800:800 gives a square crop.
                UCrop.of(path, path)
                    .withAspectRatio(800f, 800f)
                    .start(this)
            }

            // 相册
            AppCamera.PICK_PHOTO -> {

                // A picked image is cropped into a new file from AppCamera.createCropFile rather
                // than overwriting the gallery item.
                if (data != null) {

                    val uri = data.data
                    val cropFileUri = AppCamera.createCropFile()
                    val destinationUri = Uri.parse(cropFileUri.path)

                    UCrop.of(uri!!, destinationUri)
                        .withAspectRatio(800f, 800f)
                        .start(this)
                }
            }
            UCrop.REQUEST_CROP -> {
                // The cropped file path is handed to the room edit dialog, which owns the upload.
                val resultUri = UCrop.getOutput(data!!)
                roomEditDialogFragment.fileUpload(resultUri?.path)
            }

            UCrop.RESULT_ERROR -> {

                Toast.makeText(application, "裁剪出错", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the same RoomEditSettingDialogFragment that receives crop results in onActivityResult.
     */
    override fun showRoomSetting() {

        roomEditDialogFragment.show(supportFragmentManager, "roomSettingDialogFragment")
    }

    /**
     * Flips the audio route: when the loudspeaker is active it switches away, and otherwise it
     * switches to it.
     */
    override fun checkSpeak() {

        val speak = loudSpeaker.isSpeak()
        loudSpeaker.setAudioToStreamType(!speak)
    }

    /**
     * Shows a themed join banner at a random height. It is shown only when the message has both a
     * theme image and an avatar.
     */
    override fun joinAnimation(messageExt: ChatRoomMessageExt) {

        // The return inside let exits joinAnimation itself, so an empty theme or avatar cancels
        // the whole banner.
        messageExt.theme.let {
            if (it.isNullOrEmpty()) return
            it
        }

        messageExt.avatar.let {
            if (it.isNullOrEmpty()) return
            it
        }

        val context = this

        val animationLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in_theme)
        val contentView = View.inflate(context, R.layout.chat_room_join_animation, null)
        val animImage = contentView.findViewById<AppCompatImageView>(R.id.iv_anim_message_box)
        val circleImageView = contentView.findViewById<RoundedImageView>(R.id.ri_anim_image)
        val userName = contentView.findViewById<AppCompatTextView>(R.id.tv_anim_user_name)
        val animText = contentView.findViewById<AppCompatTextView>(R.id.tv_anim_text)

        userName.text = messageExt.toNickname
        animText.text = "进入了聊天室"

        messageExt.theme?.let {
            loadImage(it, animImage)
        }

        messageExt.avatar?.let {

            loadImage(it, circleImageView)
        }

        // 动画结束后移除进房特效
        animationLeftIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                fl_root_wrap.post { fl_root_wrap.removeView(contentView) }
            }
        })
        // The view is added first, because its layoutParams are created by addView and are then
        // changed below.
        val viewGroup = findViewById<FrameLayout>(R.id.fl_root_wrap)
        viewGroup.addView(contentView)
        // The height is set to 35 dp after adding. The top margin is picked at random, so
        // overlapping banners are spread vertically.
        contentView.layoutParams.height = DimenUtil.dip2px(context, 35f)
        val scale = 5..10
        // A value from 5 to 10, times 140, divided by 10, gives 70 to 140 dp in 14 dp steps.
        // Worked example: 7 gives 98 dp.
        val random = scale.random() * 140.toFloat() / 10
        (contentView.layoutParams as FrameLayout.LayoutParams).topMargin = DimenUtil.dip2px(context, random)
        contentView.startAnimation(animationLeftIn)
    }

    /**
     * Opening a profile first minimizes the room, so navigation happens only when overlay
     * permission is held and the float can be shown.
     */
    override fun linkToUser(memberId: String) {

        hideRoom {
            // 用户主页
            ARouter.getInstance()
                    .build("/member/user/profile")
                    .withString("memberId", memberId)
                    .navigation()
        }
    }


    /**
     * Reopens the room through its own route with the same arguments. This happens only when it
     * was not minimized to the float and not marked willDestory.
     */
    override fun appWakeUp() {

        // 非悬浮窗且非主动销毁时重新打开房间
        if (!isEasyFloat && !willDestory) {
            ARouter.getInstance()
                    .build("/room/chat/audio/live/create")
                    .withBoolean("isJoin", isJoin)
                    .withString("roomId", roomId)
                    .withString("chatId", chatId)
                    .withString("chatRoomName", chatRoomName)
                    .navigation()
        }
    }
}
