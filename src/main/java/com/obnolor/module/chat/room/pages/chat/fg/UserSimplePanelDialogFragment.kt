/*
 * Shows a dialog card for one voice-room seat user, letting the viewer open a private chat, follow
 * (collect) the user, or leave their own seat. A caller creates it with newInstance and opens it
 * with showPanel, which stores the user and the self flag. initView later reads that stored user
 * to fill in the name, age and gender styling, and to choose which buttons are visible. It then
 * calls refreshUserInfo, which fetches server data, decodes it with Moshi into talkBeans, and
 * overwrites the avatar, name, age, fan count and follow state. Button clicks go through onClick
 * to the chat, down-seat or collect actions; collecting refreshes the card again.
 */
package com.obnolor.module.chat.room.pages.chat.fg

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.obnolor.module.chat.room.emnus.VoiceConstant
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import com.obnolor.module.chat.room.entities.TalkBeans
import com.obnolor.module.chat.room.entities.TalkBeansServices
import com.obnolor.module.chat.room.event.RoomUpOrDownSeatEventMsg
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.greenrobot.eventbus.EventBus

/**
 * 简要用户信息面板
 */
class UserSimplePanelDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Layout that BaseDialogFragment inflates; every view id looked up in initView must exist in
     * it.
     */
    override fun layoutId(): Int {
        return R.layout.live_room_user_panel
    }

    /**
     * Bound in initView; reading any of these views before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userAvatar: RoundedImageView
    lateinit var username: AppCompatTextView
    lateinit var userFans: AppCompatTextView
    lateinit var userAge: AppCompatTextView
    lateinit var collectUser: LinearLayoutCompat
    lateinit var downSeat: AppCompatTextView
    lateinit var talkBtn: AppCompatTextView
    lateinit var followIcon: IconTextView
    lateinit var textFollow: AppCompatTextView
    lateinit var genderIcon: AppCompatImageView
    lateinit var genderBg: LinearLayoutCompat

    //分割线
    lateinit var line: View

    /**
     * Set by showPanel; initView, the click handlers and refreshUserInfo all dereference it with
     * !!, so it must be set before the view is created.
     */
    private var currentUser: EaseVoiceUser? = null
    /**
     * True hides chat, follow and the divider and shows only the down-seat button; false does the
     * opposite.
     */
    private var isSelf: Boolean = false

    /**
     * Latest decoded server profile; stays null until a refreshUserInfo response decodes
     * successfully.
     */
    private var talkBeans: TalkBeans? = null

    /**
     * Created on first use by collect or refreshUserInfo.
     */
    private val roomUserService :RoomUserService by lazy{
        RoomUserServiceImpl()
    }
    /**
     * Set the dialog width to the screen width minus 40dp, wrap its height and clear the background.
     */
    override fun onStart() {
        super.onStart()
        val window: Window = dialog.window!!
        val params = window.attributes
        // Example: a 1080px screen at density 3 gives a 120px margin, so the dialog is 960px wide.
        val screenWidth = DimenUtil.getScreenWidth()
        val margin = DimenUtil.dip2px(mActivity,40f)
        params.width = screenWidth - margin
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {

        /**
         * Puts roomId into the fragment arguments under the key "roomId".
         */
        fun newInstance(roomId :String): UserSimplePanelDialogFragment {
            val dialogFragment = UserSimplePanelDialogFragment()
            val bundle = Bundle()
            bundle.putString("roomId",roomId)
            dialogFragment.arguments = bundle
            return dialogFragment
        }

    }

    override fun initView(view: View?) {
        userAvatar = rootView.findViewById<RoundedImageView>(R.id.riv_user_panel_user_avatar)
        username = rootView.findViewById<AppCompatTextView>(R.id.riv_user_panel_user_name)
        userFans = rootView.findViewById<AppCompatTextView>(R.id.riv_user_panel_user_fans)
        userAge = rootView.findViewById<AppCompatTextView>(R.id.tv_user_panel_age)
        collectUser = rootView.findViewById<LinearLayoutCompat>(R.id.ll_collect_user)
        talkBtn = rootView.findViewById<AppCompatTextView>(R.id.tv_link_talk_btn)
        downSeat = rootView.findViewById<AppCompatTextView>(R.id.tv_down_seat)
        followIcon = rootView.findViewById<IconTextView>(R.id.icon_btn_follow)
        followIcon = rootView.findViewById<IconTextView>(R.id.icon_btn_follow)
        genderIcon = rootView.findViewById<AppCompatImageView>(R.id.iv_card_gender_icon)
        textFollow = rootView.findViewById<AppCompatTextView>(R.id.tv_text_follow)
        genderBg = rootView.findViewById<LinearLayoutCompat>(R.id.live_room_gender)
        line = rootView.findViewById<View>(R.id.v_card_line)
        talkBtn.setOnClickListener(this)
        downSeat.setOnClickListener(this)
        collectUser.setOnClickListener(this)
        (rootView.findViewById<View>(R.id.riv_user_panel_user_avatar) as View).clickWithTrigger (){
            currentUser?.userInfo?.memberId?.also {memberId->
                ARouter.getInstance()
                    .build("/member/user/profile")
                    .withString("memberId", memberId)
                    .navigation()
            }

        }
        // Fills the card from the user passed to showPanel right away, before the server refresh
        // replaces these values.
        username.text = currentUser!!.userInfo.nickname
        userAge.text = currentUser!!.userInfo.age
        if (isSelf) {
            downSeat.visibility = View.VISIBLE
            line.visibility = View.GONE
            collectUser.visibility = View.GONE
            talkBtn.visibility = View.GONE
        } else {
            downSeat.visibility = View.GONE
            line.visibility = View.VISIBLE
            collectUser.visibility = View.VISIBLE
            talkBtn.visibility = View.VISIBLE
        }
        // Any gender value other than the female code, including unknown values, gets the boy icon
        // and background.
        if (currentUser!!.userInfo.gender == CatConst.gender.FEMALE.code) {
            GlideApp.with(AppConf.getApplication()).load(R.mipmap.live_room_girl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(genderIcon)
            val drawable = resources.getDrawable(R.drawable.live_room_gender_girl)
            genderBg.background = drawable
        } else {
            GlideApp.with(AppConf.getApplication()).load(R.mipmap.live_room_boy)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(genderIcon)
            val drawable = resources.getDrawable(R.drawable.live_room_gender_boy)
            genderBg.background = drawable
        }
        //获取fans信息
        refreshUserInfo()
    }

    /**
     * 显示弹窗
     */
    fun showPanel(user: EaseVoiceUser, fragmentManager: FragmentManager, isSelf: Boolean) {
        // Ignores repeated calls while already added, so a second call does not replace the
        // current user or the self flag.
        if (isAdded) {
            return
        }
        // show commits a fragment transaction, so the view is created after this method returns,
        // once currentUser and isSelf are already set.
        show(fragmentManager, "用户面板")
        currentUser = user
        this.isSelf = isSelf
    }

    private fun talkToUser() {
        // Closes the card before opening the chat; if context is null at that point, no chat is
        // opened.
        dismissAllowingStateLoss()
        val memberId = currentUser!!.userInfo.memberId
        context?.let {
            NeteaseUtil.chatSingle(it, memberId)
        }
    }

    private fun downSeatOperation() {
        // Builds a DOWN seat event for this user's id; the room logic that subscribes to the
        // EventBus performs the actual seat change.
        val instance: RoomUpOrDownSeatEventMsg = RoomUpOrDownSeatEventMsg.getInstance(
            "用户自己下麦", VoiceConstant.VoiceSeatType.DOWN.code, currentUser!!.id
        )
        EventBus.getDefault().post(
            instance
        )
        dismissAllowingStateLoss()
    }

    private fun collect() {
       // After a successful collect the toast shows the server message, and the card is re-fetched
       // so the follow label reflects the server's state.
       roomUserService.collectUser(currentUser!!.userInfo.memberId)
           .execute(object :BaseObserver<String>(){
               override fun onSuccess(data: JSONObject, msg: String?) {
                   ToastUtil.showToast(msg)
                   refreshUserInfo()
               }

           })
    }

    override fun onClick(view: View) {
        // Dispatches the three listeners set in initView; the avatar uses its own clickWithTrigger
        // handler instead.
        when (view.id) {
            R.id.tv_link_talk_btn ->                 //发起聊天
                talkToUser()
            R.id.tv_down_seat ->                 //下麦
                downSeatOperation()
            R.id.ll_collect_user ->                 //收藏
                collect()
        }
    }


    /**
     * 刷新用户信息，主要是当前是否已经关注该用户
     */
    private fun refreshUserInfo() {
        // Called from initView and after collect; each call issues a new request, and the latest
        // response to arrive wins.
        roomUserService.getSeatUserInfo(currentUser!!.userInfo.memberId)
            .execute(object : BaseObserver<String>(){
                override fun onSuccess(data: JSONObject , msg: String?) {
                    // Adapters are tried in the order they were added, so the two
                    // DefaultOnDataMismatchAdapter factories run before KotlinJsonAdapterFactory
                    // for TalkBeansServices and TalkBeans.
                    val moshi = Moshi.Builder()
                        .add(DefaultOnDataMismatchAdapter.newFactory(TalkBeansServices::class.java, null))
                        .add(DefaultOnDataMismatchAdapter.newFactory(TalkBeans::class.java, null))
                        .add(KotlinJsonAdapterFactory()).build().adapter(TalkBeans::class.java)
                    // A null decode result returns early, leaving the values from initView or the
                    // previous refresh on screen.
                    talkBeans = moshi.fromJson(data.toJSONString()) ?: return
                    // Without a context only the avatar load is skipped; the text fields below are
                    // still updated.
                    context?.let {
                        GlideApp.with(it)
                            .load(talkBeans!!.icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(userAvatar)
                    }
                    username.text = talkBeans!!.nickname
                    userAge.text = talkBeans!!.age
                    // For example, fans = 12 displays as "12粉丝".
                    userFans.text = "${talkBeans!!.fans}粉丝"
                    // When the user is already followed, the plus icon is hidden and the label
                    // reads 已关注; otherwise the icon is shown with 关注.
                    if (talkBeans!!.follow) {
                        followIcon.visibility = View.GONE
                        textFollow.text = "已关注"
                    } else {
                        followIcon.visibility = View.VISIBLE
                        textFollow.text = "关注"
                    }

                }
            })



    }

}
