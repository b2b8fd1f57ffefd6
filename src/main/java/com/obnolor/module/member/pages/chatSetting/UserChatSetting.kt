/*
 * Shows a chat partner's settings screen: it fetches their profile and block status, shows avatar,
 * name, age and gender styling, and lets the user toggle blocking. onCreate calls initData, which
 * starts the request and calls renderView on success, and bindView sets up the click handlers at
 * once. Until userInfo has loaded, a tap on the block toggle does nothing. pullBlack posts the
 * opposite of the current black flag, then calls initData again so userInfo and the views follow
 * the server.
 */
package com.obnolor.module.member.pages.chatSetting

import android.annotation.SuppressLint
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.rxnet.RespBaseObserver
import com.obnolor.corelibrary.rxnet.RxRestClient
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.kt.baselibrary.common.ext.clickWithTrigger
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.kt.baselibrary.common.ext.moshiJson
import com.obnolor.kt.baselibrary.ui.activity.KtBaseActivity
import com.obnolor.kt.baselibrary.ui.roomAlertDialog.RoomAlert
import com.obnolor.kt.baselibrary.ui.roomAlertDialog.RoomAlertSuccess
import com.obnolor.module.member.R
import com.obnolor.module.member.entity.UserSettingInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.member_module_user_chat_setting.*

@Route(path = "/member/chat/setting")
class UserChatSetting : KtBaseActivity() {
    // Filled from the "memberId" intent extra by the ARouter injector. Because it is lateinit,
    // reading it before injection throws, and initData and the navigation clicks both read it.
    @Autowired
    lateinit var memberId: String


    // Stays null until an inBlack request succeeds. While it is null, renderView, the block toggle
    // and pullBlack skip their work.
    var userInfo: UserSettingInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_module_user_chat_setting)
        initData()
        bindView()
    }

    @SuppressLint("CheckResult")
    fun initData() {
        // The GET runs on the IO scheduler and delivers on the main thread, so onSuccess can
        // change views directly.
        RxRestClient.builder()
            .url("/api/member/bc/inBlack")
            .params("to", memberId)
            .token(AppConf.getToken())
            .build()
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RespBaseObserver<String>() {
                override fun onSuccess(data: JSONObject, msg: String) {
                    // Turns the fastjson object back into JSON text so Moshi can build the data
                    // class, replacing any earlier userInfo.
                    userInfo = moshiJson().adapter(UserSettingInfo::class.java).fromJson(data.toJSONString())
                    renderView()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun renderView() {
        userInfo?.let {
            loadImage(it.icon, iv_member_user_portrait)
            tv_member_name.text = it.nickname
            switch_button.isChecked = it.black

            // Only gender 1 gets the man styling. 0, which is the default, or any other value gets
            // the girl styling.
            if (it.gender == 1) {
                ll_member_wrap.setBackgroundResource(R.drawable.item_gender_border_sex)
                iv_member_sex_icon.setImageResource(R.mipmap.common_man_sex_icon)
            } else {
                ll_member_wrap.setBackgroundResource(R.drawable.item_border_sex_girl)
                iv_member_sex_icon.setImageResource(R.mipmap.common_sex_girl_icon)
            }
            tv_member_age.text = it.age.toString()
        }

    }

    private fun bindView() {
        // If black is true, the unblock request is sent at once. Blocking first asks for
        // confirmation in a dialog that warns the user will no longer receive the other person's
        // messages.
        tv_switch_button.clickWithTrigger {
            userInfo?.let {

                if (it.black) {
                    pullBlack()
                } else {
                    RoomAlert.build(this)
                        .setTitle("提示")
                        .setDescription("拉黑后，你将不在收到对方的消息")
                        .setConfirm(object : RoomAlertSuccess {
                            override fun onSuccess() {
                                pullBlack()
                            }
                        })
                        .build()
                        .show()
                }
            }
        }

        rl_record_wrap.clickWithTrigger {
            ARouter.getInstance().build("/member/user/profile")
                .withString("memberId", memberId)
                .navigation()

        }
        rl_report_wrap.clickWithTrigger {
            ARouter.getInstance().build("/member/report/partner")
                .withString("memberId", memberId)
                .navigation()
        }

        // The left top-bar button closes the screen, and the right button does nothing.
        top_user_setting_chat.setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
            override fun leftClick() {
                finish()
            }

            override fun rightClick() {
            }
        })
    }

    fun pullBlack() {
        userInfo?.let {
            // Sends the inverse of the current flag: black true sends value 0, false sends 1. type
            // is always 1.
            val action = if (it.black) 0 else 1
            RxRestClient.builder()
                .url("/api/member/bc/pull/black")
                .raw(mutableMapOf("to" to memberId, "type" to 1, "value" to action))
                .token(AppConf.getToken())
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RespBaseObserver<String>() {
                    override fun onSuccess(data: JSONObject, msg: String) {
                        // Flips the switch using the userInfo captured when the request was sent.
                        // initData then fetches again, and renderView sets the switch to the
                        // server's value.
                        switch_button.isChecked = !it.black
                        initData()
                        ToastUtil.showToast(msg)
                    }
                })
        }

    }

}
