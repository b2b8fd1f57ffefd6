/*
 * This activity collects gender, nickname and avatar and sends them to the server as the user's
 * profile. onCreate binds the views and, for a WeChat registration, fills in the avatar and
 * nickname from the injected user. onClick sends each tap to gender selection, avatar upload or
 * submission. The avatar path runs from the crop callback through the OSS upload into
 * currentAvatarUrl. subMit checks mGenderTag, the nickname and currentAvatarUrl, asks for
 * confirmation, and sends a PUT request. On success it stores the returned user, marks the profile
 * complete, posts an event and finishes.
 */
package com.obnolor.module.member.pages.sign.phoneRegist

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutCompat
import android.util.Log
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.listener.SimpleClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConst
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.constant.UserStatus
import com.obnolor.corelibrary.delegates.BaseActivity
import com.obnolor.corelibrary.entity.WeixinUser
import com.obnolor.corelibrary.event.HomeShowPopEventMsg
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.IError
import com.obnolor.corelibrary.util.CommonUtil
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.UserDataUtils
import com.obnolor.corelibrary.util.callback.CallbackManager
import com.obnolor.corelibrary.util.callback.CallbackType
import com.obnolor.corelibrary.util.callback.IGlobalCallback
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.helper.RegisterHelper
import com.obnolor.kt.baselibrary.utils.aliOss.AliOssConfig
import com.obnolor.kt.baselibrary.utils.aliOss.AliOssService
import com.obnolor.kt.baselibrary.widgets.LoadingView
import com.obnolor.module.member.R

import org.greenrobot.eventbus.EventBus

import java.util.WeakHashMap

import kotlin.jvm.JvmField

@Route(path = "/member/sign/fill")
class FillUserInfo : BaseActivity(), View.OnClickListener {
    /**
     * subMit treats a tag of 0 as no choice. Only selectedMale and selectedWomen replace this
     * starting value.
     */
    private var mGenderTag: Int = CatConst.gender.ALL.code!!
    private var itv_male_icon: AppCompatImageView? = null
    private var itv_woman_icon: AppCompatImageView? = null
    private var lc_male_wrap: LinearLayoutCompat? = null
    private var lc_woman_wrap: LinearLayoutCompat? = null
    /**
     * Set from the WeChat head image URL or from a finished upload. subMit refuses to send while
     * it is null or empty.
     */
    private var currentAvatarUrl: String? = null
    private lateinit var avatar: RoundedImageView
    /**
     * Both autowired fields are written from intent extras by the generated injector class.
     */
    @Autowired
    @JvmField var weixinUser: WeixinUser? = null
    @Autowired
    @JvmField var wxRegister: Boolean = false


    private fun uploadAvatar() {
        // The crop callback is registered before the camera starts, so the cropped image's Uri
        // path reaches fileUpload.
        CallbackManager
                .getInstance()
                .addCallback<Uri>(CallbackType.ON_CROP, IGlobalCallback<Uri> {
                    val crop = it
                    val picturePath: String? = crop.path
                    fileUpload(picturePath)
                })
        startCameraWithCheck()
    }

    private fun fileUpload(filePath: String?) {
        // The loading view stays up until the upload's success or failure callback stops it. Both
        // callbacks switch to the UI thread because they touch views.
        val loading = LoadingView.create(this)
        loading.showLoading()
        val service = AliOssService(this)
        service.initOSSClient(AliOssConfig.IMAGE_PATH).beginUpload(filePath!!, { v: String ->
            this@FillUserInfo.runOnUiThread(Runnable {
                currentAvatarUrl = v
                GlideApp.with(this)
                        .load(currentAvatarUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(avatar) // view绑定并显示
                loading.delayStop(1000)
            })
        }, { runOnUiThread { loading.delayStop(1000) } })
    }

    private fun selectedMale() {
        // The chosen option is shown at alpha 1.0 and the other is dimmed to 0.5.
        mGenderTag = CatConst.gender.MALE.code!!
        lc_male_wrap!!.alpha = 1.0f
        lc_woman_wrap!!.alpha = 0.5f
    }

    private fun selectedWomen() {
        mGenderTag = CatConst.gender.FEMALE.code!!
        lc_male_wrap!!.alpha = 0.5f
        lc_woman_wrap!!.alpha = 1.0f
    }

    private fun subMit() {
        // Repeated quick taps are ignored so that only one submission starts.
        if (CommonUtil.isFastClick()) return
        val requestMap = WeakHashMap<String, String>()
        run {
            if (mGenderTag == 0) {
                ToastUtil.showToast(this, "请选择性别")
                return
            }
        }
        val mNick = this.findViewById<TextInputEditText>(R.id.edit_fill_in_nickname)
        val text = mNick.text
        // The nickname must have at least two characters, so a one-character name such as "A" is
        // rejected.
        if (text == null || text.isEmpty() || text.length < 2) {
            ToastUtil.showToast(this, "请填写用户昵称,不少于2个字")
            return
        }
        if (this.currentAvatarUrl == null || "" == this.currentAvatarUrl) {
            ToastUtil.showToast(this, "请上传你的头像")
            return
        }
        // keys and values are parallel lists split by "|". For example, gender 1, icon U and
        // nickname "Tom" give values "1|U|Tom".
        requestMap["keys"] = "gender|icon|nickname"
        requestMap["values"] = "$mGenderTag|${this.currentAvatarUrl}|$text"
        val token = AppConf.getToken()
        // A token shorter than 5 characters counts as expired. The activity closes and opens the
        // login route.
        if (token == null || token.length < 5) {
            ToastUtil.showToast(this, "登录状态失效请重新登录")
            finish()
            ARouter.getInstance().build("/member/login").navigation()
            return
        }
        // The request is sent only after the user confirms, because the dialog says gender cannot
        // be changed afterwards.
        val mAlertDialog = AlertDialog.Builder(this)
        mAlertDialog
                .setMessage("性别确认后不可修改")
                .setPositiveButton("确认") { dialog, which ->
                    RestClient.builder()
                            .token(token)
                            .raw(JSON.toJSONString(requestMap))
                            .url("/api/member/bc/putUserInfo")
                            .success({ s ->
                                val jsonObject = JSON.parseObject(s)
                                val code = jsonObject.getInteger("code")
                                // saveUserInfo must run before editUserProfileCom. The latter
                                // reads the stored user data and rewrites its completion flag, so
                                // running it first would let the server's copy overwrite the flag.
                                if (code == HttpCode.SUCCESS.code) {
                                    val user = jsonObject.getString("data")
                                    saveUserInfo(user)
                                    editUserProfileCom()
                                    EventBus.getDefault().post(HomeShowPopEventMsg.getInstance("领取优惠券"))
                                    finish()
                                } else if (code == HttpCode.TOKEN_FAILURE.code) {
                                    UserDataUtils.clearUserData()
                                    AppConf.getConfigurator().widthToken("")
                                }
                            })
                            .error(IError { msg -> ToastUtil.showToast(this, "注册失败$msg") })
                            .build()
                            .put()
                }
                .setNegativeButton("我再想想", null)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_fill_in_user_info)
        onBindView()
    }

    /**
     * The view fields must be bound before the prefill and before any click handler uses them with
     * !!.
     */
    fun onBindView() {
        avatar = findViewById(R.id.civ_fill_user_avatar)
        lc_male_wrap = findViewById(R.id.fill_in_user_info_gender_male_wrap)
        itv_male_icon = findViewById(R.id.fill_in_user_info_gender_male_icon)
        itv_woman_icon = findViewById(R.id.fill_in_user_info_gender_woman_icon)
        lc_woman_wrap = findViewById(R.id.fill_in_user_info_gender_woman_wrap)
        // The prefill happens only when the WeChat flag is set and a user object was injected.
        if (wxRegister && weixinUser != null) {
            currentAvatarUrl = weixinUser?.headimgurl
            GlideApp.with(this)
                    .load(currentAvatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(avatar)
            (findViewById<TextInputEditText>(R.id.edit_fill_in_nickname)).setText(
                    weixinUser?.nickname)
        }

        findViewById<View>(R.id.tv_text_female).setOnClickListener(this)
        findViewById<View>(R.id.tv_text_male).setOnClickListener(this)
        findViewById<View>(R.id.tv_fill_in_sub_btn).setOnClickListener(this)
        findViewById<View>(R.id.fill_in_user_info_gender_woman_wrap).setOnClickListener(this)
        findViewById<View>(R.id.fill_in_user_info_gender_male_wrap).setOnClickListener(this)
        findViewById<View>(R.id.ll_fill_user_avatar_wrap).setOnClickListener(this)
        // Both options start dimmed, meaning no gender has been chosen yet.
        lc_male_wrap!!.alpha = 0.5f
        lc_woman_wrap!!.alpha = 0.5f
    }

    /**
     * Marks the stored user as FILL_IN. Any exception, including missing user data caught by !!,
     * is logged and ignored.
     */
    internal fun editUserProfileCom() {
        try {
            val userData = UserDataUtils.getUserData()
            userData!!.setIsCom(UserStatus.FILL_IN.code)
            UserDataUtils.saveUserData(userData)
        } catch (e: Exception) {
            Log.d(SimpleClickListener.TAG, "修改 IsCom 字段失败: ")
        }

    }

    /**
     * The checks are separate ifs. The two gender branches each accept both the wrapper and its
     * text label.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tv_fill_in_sub_btn) {
            subMit()
        }
        if (id == R.id.fill_in_user_info_gender_woman_wrap || id == R.id.tv_text_female) {
            selectedWomen()
        }
        if (id == R.id.fill_in_user_info_gender_male_wrap || id == R.id.tv_text_male) {
            selectedMale()
        }
        if (id == R.id.ll_fill_user_avatar_wrap) {
            uploadAvatar()
        }
    }

    // Leaving is blocked until the profile has been filled in
    override fun onBackPressed() {
        ToastUtil.showToast(this, "请完善信息")
    }

    /**
     * Stores the server's user string, then passes the saved bean to RegisterHelper's two
     * registration calls.
     */
    internal fun saveUserInfo(data: String) {
        val userBean = UserDataUtils.saveUserData(data)
        RegisterHelper.registerNetease(userBean)
        RegisterHelper.jpushBindTag(userBean)
    }
}
