/*
 * Shows a floating card about one voice-room user, with their avatar, name, age, fan count, follow
 * state, gender badge and a list of their services. A caller creates it through newInstance and
 * opens it with showPanel, which stores the user and loads that user's seat details from
 * RoomUserService. Each successful load is parsed with Moshi into TalkBeans and then written into
 * views that initView binds. The card can open a private chat, open the user's profile, or follow
 * the user; after a follow succeeds, the details are loaded again so the follow label updates.
 */
package com.obnolor.module.chat.room.pages.chat.fg

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.joanzapata.iconify.widget.IconTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConst
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.DefaultOnDataMismatchAdapter
import com.obnolor.kt.baselibrary.common.ext.clickWithTrigger
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseObserver
import com.obnolor.kt.baselibrary.ui.BaseDialogFragment
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.CardGameItemAdapter
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import com.obnolor.module.chat.room.entities.TalkBeans
import com.obnolor.module.chat.room.entities.TalkBeansServices
import com.obnolor.module.chat.room.event.HideRoomEvent
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import org.greenrobot.eventbus.EventBus

class PartnerSimplePanelDialogFragment : BaseDialogFragment() {

    /**
     * Set only by showPanel. Every network call and every action reads its memberId from here, so
     * talkToUser and collect need showPanel to have run first.
     */
    private var currentUser: EaseVoiceUser? = null

    /**
     * Holds the most recent parsed response. It is replaced on each successful refresh and never
     * cleared.
     */
    private var talkBeans: TalkBeans? = null

    /**
     * Created on first use, then reused for the seat-info and follow requests.
     */
    private val roomUserService: RoomUserService by lazy { RoomUserServiceImpl() }

    lateinit var genderIcon: AppCompatImageView
    lateinit var genderBg: LinearLayoutCompat
    lateinit var userAvatar: RoundedImageView
    lateinit var userFans: AppCompatTextView
    lateinit var userAge: AppCompatTextView
    lateinit var username: AppCompatTextView
    lateinit var gameList: RecyclerView
    lateinit var textFollow: AppCompatTextView
    lateinit var followIcon: IconTextView

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog.window
        val layoutParams = window!!.attributes
        // Leaves a 20dp margin on each side. For example, on a 1080px-wide screen at density 3,
        // 40dp is 120px, so the dialog is 960px wide.
        val width = DimenUtil.getScreenWidth() - DimenUtil.dip2px(context!!, 40f)
        layoutParams.width = width
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        //去掉空白处背景
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Binds views through rootView rather than the v parameter. It must run before any refresh
     * result arrives, because the success callback writes into these lateinit views.
     */
    override fun initView(v: View?) {
        userAvatar = rootView.findViewById(R.id.riv_user_panel_user_avatar)
        username = rootView.findViewById(R.id.riv_user_panel_user_name)
        userFans = rootView.findViewById(R.id.riv_user_panel_user_fans)
        userAge = rootView.findViewById(R.id.tv_user_panel_age)
        genderIcon = rootView.findViewById(R.id.iv_card_gender_icon)
        genderBg = rootView.findViewById(R.id.live_room_gender)
        gameList = rootView.findViewById(R.id.live_room_panel_game_list)
        followIcon = rootView.findViewById(R.id.icon_btn_follow)
        textFollow = rootView.findViewById(R.id.tv_text_follow)

        rootView.findViewById<View>(R.id.tv_link_talk_btn).clickWithTrigger {
            talkToUser()
        }

        rootView.findViewById<View>(R.id.riv_user_panel_user_avatar).clickWithTrigger {
            // Nothing happens if the user or their memberId is null.
            currentUser?.userInfo?.memberId?.let {
                ARouter.getInstance().build("/member/user/profile")
                    .withString("memberId", it)
                    .navigation()
            }
        }

        rootView.findViewById<View>(R.id.ll_collect_user).clickWithTrigger {
            collect()
        }

        // A call made before showPanel has set currentUser returns at once. A refresh can
        // therefore come from here and also from showPanel without the first one doing anything.
        refreshUserInfo()
    }

    override fun layoutId(): Int {
        return R.layout.live_room_partner_panel
    }

    /**
     * Loads the current user's seat details and writes them into the views. This runs on open,
     * from showPanel and initView, and again after a follow succeeds.
     */
    private fun refreshUserInfo() {
        if (currentUser == null) return

        execute(roomUserService.getSeatUserInfo(currentUser!!.userInfo.memberId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    // Moshi asks factories in the order they were added. So the two
                    // DefaultOnDataMismatchAdapter factories are tried for TalkBeans and
                    // TalkBeansServices before KotlinJsonAdapterFactory.
                    talkBeans = Moshi.Builder().add(
                        DefaultOnDataMismatchAdapter.newFactory(
                            TalkBeansServices::class.java,
                            null
                        )
                    ).add(DefaultOnDataMismatchAdapter.newFactory(TalkBeans::class.java, null))
                        .add(KotlinJsonAdapterFactory()).build()
                        .adapter(TalkBeans::class.java)
                        .fromJson(data.toJSONString()) ?: return
                    // A response that parses to null leaves the panel as it is.
                    val mCardItemAdapter = CardGameItemAdapter(
                        R.layout.live_room_item_service,
                        talkBeans!!.services
                    )
                    // Each load builds a new adapter and layout manager and replaces the old ones,
                    // so the list always shows the latest services. A child click that matches
                    // neither branch below is ignored.
                    mCardItemAdapter.setOnItemChildClickListener { adapter, view, i ->
                        val services = adapter.data[i] as TalkBeansServices
                        when {
                            // Posts HideRoomEvent before routing, and passes the clicked service's
                            // id as serviceId.
                            view.id == R.id.tv_place_an_order -> {
                                EventBus.getDefault().post(HideRoomEvent.getInstance("房间管理"))
                                ARouter.getInstance()
                                    .build("/order/confirm")
                                    .withString("serviceId", services.id)
                                    .navigation()
                            }
                            // Tapping either the item text or the item avatar opens the same skill
                            // detail page for that service.
                            view.id == R.id.tv_game_item_text
                                    || view.id == R.id.riv_game_item_avatar -> {
                                EventBus.getDefault().post(HideRoomEvent.getInstance("房间管理"))
                                ARouter.getInstance()
                                    .build("/home/skill/detail")
                                    .withString("serviceId", services.id)
                                    .navigation()
                            }
                        }
                    }
                    gameList.layoutManager = LinearLayoutManager(mActivity)
                    gameList.adapter = mCardItemAdapter
                    // The avatar is loaded only while the fragment still has a context. The text
                    // fields below are set either way.
                    context?.let {
                        GlideApp
                            .with(it)
                            .load(talkBeans!!.icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(userAvatar)
                    }
                    username.text = talkBeans!!.nickname
                    userAge.text = talkBeans!!.age
                    userFans.text = "${talkBeans!!.fans}粉丝"
                    // When follow is true, the follow icon is hidden.
                    if (talkBeans!!.follow) {
                        followIcon.visibility = View.GONE
                        textFollow.text = "已关注"
                    } else{
                        followIcon.visibility = View.VISIBLE
                        textFollow.text = "关注"
                    }
                    // Only the FEMALE code picks the girl images. Any other value, including null,
                    // falls through to the boy images.
                    if (talkBeans?.gender == CatConst.gender.FEMALE.code) {
                        GlideApp.with(AppConf.getApplication())
                            .load(R.mipmap.live_room_girl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(genderIcon)
                        val drawable = AppConf.getApplication().resources.getDrawable(R.drawable.live_room_gender_girl)
                        genderBg.background = drawable
                    } else {
                        GlideApp.with(AppConf.getApplication())
                            .load(R.mipmap.live_room_boy)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(genderIcon)
                        val drawable = AppConf.getApplication().resources.getDrawable(R.drawable.live_room_gender_boy)
                        genderBg.background = drawable
                    }
                }

                // Calls the base handler first, then shows a toast with the message if one is
                // present. The panel keeps whatever it showed before.
                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let { ToastUtil.showToast(it) }
                }

            })
    }

    /**
     * Returns at once if the fragment is already added, so a second tap cannot open a second copy.
     * The user is stored after show() is called, and the fetch starts right away.
     */
    fun showPanel(user: EaseVoiceUser, fragmentManager: FragmentManager) {
        if (this.isAdded) return
        show(fragmentManager, "用户面板")
        currentUser = user
        refreshUserInfo()
    }

    /**
     * Dismisses the panel first, then opens a one-to-one chat with the current user's memberId if
     * a context is still available.
     */
    fun talkToUser() {
        dismissAllowingStateLoss()
        val memberId = currentUser!!.userInfo.memberId
        context?.let {
            NeteaseUtil.chatSingle(
                it, memberId
            )
        }
    }

    /**
     * Sends a follow request for the current user. On success it shows the server message and
     * refreshes, so the follow label reflects the new state. On error it shows the error message.
     */
    private fun collect() {
        execute(roomUserService.collectUser(currentUser!!.userInfo.memberId),
            object : BaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String?) {
                    ToastUtil.showToast(msg)
                    refreshUserInfo()
                }

                override fun onErr(code: Int?, message: String?) {
                    super.onErr(code, message)
                    message?.let { ToastUtil.showToast(it) }
                }

            })
    }

    companion object {
        /**
         * Stores roomId in the fragment's arguments under "roomId". The shown user is not stored
         * there; it arrives only through showPanel.
         */
        fun newInstance(roomId: String): PartnerSimplePanelDialogFragment {
            val fragment = PartnerSimplePanelDialogFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
