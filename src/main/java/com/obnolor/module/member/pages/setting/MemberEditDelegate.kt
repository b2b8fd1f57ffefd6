/*
 * Shows the signed-in member's profile and lets them change the avatar, birthday, nickname and
 * signature. onCreate wires the views, starts the profile request, fills the age list and builds a
 * bottom date picker. initData fetches the profile, and initUserInfo copies it into the views, the
 * audit badges and the photo grid. Every edit path comes back to initData: sub-screens do it
 * through onActivityResult, and the avatar and birthday requests do it on success, so the views
 * always show what the server holds. userData and urls are shared state, set only by a successful
 * load, and the click handlers read them.
 */
package com.obnolor.module.member.pages.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.delegates.BaseActivity
import com.obnolor.corelibrary.entity.UserViewInfo
import com.obnolor.corelibrary.event.RefreshUserInfoEventMsg
import com.obnolor.corelibrary.net.RestClient
import com.obnolor.corelibrary.net.callback.ISuccess
import com.obnolor.corelibrary.util.CommonUtil
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.corelibrary.util.callback.CallbackManager
import com.obnolor.corelibrary.util.callback.CallbackType
import com.obnolor.corelibrary.util.callback.IGlobalCallback
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.corelibrary.view.TopBar
import com.obnolor.module.member.R
import com.obnolor.module.member.adapter.PhotoFigureAdapter
import com.obnolor.module.member.entity.MemberBeans
import com.previewlibrary.GPreviewBuilder
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * This route path lets other modules open this screen through ARouter.
 */
@Route(path = "/member/edit/user/profile")
class MemberEditDelegate : BaseActivity() {

    private lateinit var nickname: AppCompatTextView
    private lateinit var birthday: AppCompatTextView
    private lateinit var avatar: RoundedImageView
    private lateinit var auditType: AppCompatTextView
    private lateinit var auditLabelType: AppCompatTextView
    private lateinit var gender: AppCompatTextView
    private lateinit var rcPhotoList: RecyclerView
    private var topBar: TopBar? = null
    private lateinit var tvDescription: AppCompatTextView

    private var pvTime: TimePickerView? = null
    /**
     * This holds the profile parsed from the last successful load. It is null until the first
     * response arrives, so the signature and nickname handlers ignore taps before then.
     */
    private var userData: MemberBeans?  = null
    private var currentAge: Int? = null
    private val ageData: ArrayList<String> = ArrayList()
    private var ageOptions: OptionsPickerView<*>? = null
    /**
     * These are the figure photo URLs from the last load, shared by the photo grid and the
     * photo-editor link.
     */
    private var urls: ArrayList<String>? = null
    /**
     * This is built by initDateTimer during onCreate, so it already exists by the time the
     * birthday row can be tapped.
     */
    private var dateTimer: TimePickerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_user_partner_edit)
        topBar = findViewById(R.id.top_bar_common)
        topBar!!.setOnTopbarClickListenter(object : TopBar.topbarClickLinstener{
            override fun leftClick() {
                finish()
            }

            override fun rightClick() {

            }
        })
        // The views must be bound before initData's response arrives, because initUserInfo writes
        // to these lateinit fields.
        iniView()
        initData()
        initSelectData()
        initDateTimer()
    }

    fun iniView() {
        this.avatar = findViewById(R.id.rv_user_edit_avatar)
        this.auditType = findViewById(R.id.tv_audit_type)
        this.auditLabelType = findViewById(R.id.tv_audit_label_type)
        this.nickname = findViewById(R.id.tv_user_edit_nickname)
        this.birthday = findViewById(R.id.tv_user_edit_age)
        this.gender = findViewById(R.id.tv_user_edit_gender)
        this.tvDescription = findViewById(R.id.tv_description)
        this.rcPhotoList = findViewById(R.id.rc_photo_list)
        findViewById<View>(R.id.rl_link_to_photo).visibility = View.GONE

        birthday.setOnClickListener {
            dateTimer!!.show()
        }

        findViewById<View>(R.id.rl_link_signature).setOnClickListener {
            // The tap does nothing until a profile has loaded.
            val user = userData ?: return@setOnClickListener
            val signature = user.signature
            // All three sub-screens use request code 3, and onActivityResult does not tell them
            // apart.
            ARouter.getInstance().build("/member/edit/signature")
                    .withString("signature", signature)
                    .navigation(this, 3)
        }

        findViewById<View>(R.id.tv_nickname_edit_link).setOnClickListener {
            val nickname = userData?.nickname
            if (nickname != null) {
                ARouter.getInstance().build("/member/edit/user")
                        .withString("nickname", nickname)
                        .navigation(this, 3)
            }
        }
        findViewById<View>(R.id.rl_link_to_photo).setOnClickListener {
            // A figure state of 1 blocks editing and shows a toast instead. Otherwise the URL list
            // is attached only when it is non-null and non-empty, so the editor gets no "urls"
            // extra for an empty list.
            val state = userData!!.figures!!.state
            if (state != null && state == 1){
                ToastUtil.showToast(this,"形象照正在审核中")
            }else{
                val postcard = ARouter.getInstance().build("/member/edit/photo")
                if (urls != null) {
                    if (urls!!.size > 0) {
                        postcard.withStringArrayList("urls", urls)
                    }
                }
                postcard.navigation(this, 3)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posting this on destroy lets the member centre reload whatever was edited here.
        EventBus.getDefault().post(RefreshUserInfoEventMsg.getInstance("刷新会员中心数据"))
    }

    /**
     * This sends a GET for the profile with the stored token. A response that arrives after the
     * activity is finishing or destroyed is dropped, so no dead views are written to.
     */
    private fun initData() {
        RestClient.builder()
                .url("/api/v2/member/b/user")
                .token(AppConf.getToken())
                .success(ISuccess { response ->
                    if (isFinishing || isDestroyed) return@ISuccess
                    val json = JSON.parseObject(response)
                    // For any code other than success, the previous userData and views stay as
                    // they were.
                    if (json.get("code") == HttpCode.SUCCESS.code) {
                        json.getString("data")
                        userData = JSON.parseObject(json.getString("data"), MemberBeans::class.java)
                        initUserInfo()
                    }
                })
                .build()
                .get()
    }

    /**
     * This expects head and figures to be present in the parsed profile.
     */
    private fun initUserInfo() {
        nickname.text = userData!!.nickname
        val head = userData!!.head
        GlideApp.with(this).load(head!!.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar)
        // The audit state maps as 0 to a hidden badge, 1 to an "in review" badge and 2 to a
        // "rejected" badge. A null or any other value leaves the badge unchanged.
        val headStatus = head.state
        if (headStatus != null) {
            if (headStatus == 0) {
                auditType.visibility = View.GONE
            } else if (headStatus == 1) {
                auditType.visibility = View.VISIBLE
                auditType.text = "审核中"
            } else if (headStatus == 2) {
                auditType.visibility = View.VISIBLE
                auditType.text = "未通过"
            }
        }
        birthday.text = userData!!.birthday
        tvDescription.text = userData!!.signature
        val sexNum = userData!!.gender
        // Only gender 1 shows the male label. Any other value, null included, shows the female
        // label.
        gender.text = if (sexNum != null && sexNum == 1) "男" else "女"
        val figure = userData!!.figures
        val figuresStatus = figure!!.state
        if (figuresStatus != null) {
            if (figuresStatus == 0) {
                auditLabelType.visibility = View.GONE
            } else if (figuresStatus == 1) {
                auditLabelType.visibility = View.VISIBLE
                auditLabelType.text = "审核中"
            } else if (figuresStatus == 2) {
                auditLabelType.visibility = View.VISIBLE
                auditLabelType.text = "未通过"
            }
        }
        // The list is replaced on each load, and the grid adapter is rebuilt around it.
        urls = figure.urls
        setPhotoAdapter(urls)
        // The listener is set again on each load and captures that load's headStatus. A status of
        // 1 shows a toast instead of opening the picker.
        avatar.setOnClickListener {
            if (headStatus!=null&&headStatus==1){
                ToastUtil.showToast(this,"头像正在审核中，不能修改")
            }else{
                chooseAvatar()
            }
        }
    }

    /**
     * Any result reloads the profile, whatever the request or result code, and a cancelled
     * sub-screen counts too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initData()
    }

    private fun setPhotoAdapter(urls: ArrayList<String>?) {
        // Each call creates a fresh four-column layout manager and adapter.
        rcPhotoList.layoutManager = GridLayoutManager(this, 4)
        val adapter = PhotoFigureAdapter(R.layout.item_figure_image, urls, this)
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val image = urls!![position]
            if (image.isNotEmpty()) {
                val userView = UserViewInfo(image)
                showBigImage(userView)
            }
        })
        rcPhotoList.adapter = adapter
    }

    private fun chooseAvatar() {
        // The crop callback is registered before the camera flow starts, so the cropped image's
        // Uri path reaches fileUpload.
        CallbackManager.getInstance()
                .addCallback(CallbackType.ON_CROP, object : IGlobalCallback<Uri> {
                    override fun executeCallback(args: Uri) {
                        fileUpload(args.path)
                    }
                })
        startCameraWithCheck()
    }

    /**
     * This is step one of two: the upload response carries the stored image URL in data.url, and
     * setUserAvatar then sends that URL to the icon endpoint.
     */
    private fun fileUpload(filePath: String) {
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(filePath)
                .loader(this)
                .token(AppConf.getToken())
                .success(ISuccess { response ->
                    val json = JSONObject.parseObject(response)
                    if (json.getInteger("code") == HttpCode.SUCCESS.code) {
                        val response = json.getJSONObject("data")
                        val string = response.getString("url")
                        setUserAvatar(string)
                    }
                })
                .build()
                .upload()
    }

    private fun setUserAvatar(url: String) {
        // The PUT body is {"icon": url}.
        val map = HashMap<String, Any>()
        map["icon"] = url
        RestClient.builder()
                .url("/api/v2/member/bc/icon")
                .raw(map)
                .token(AppConf.getToken())
                .success(ISuccess { response ->
                    val json = JSONObject.parseObject(response)
                    if (json.getInteger("code") == HttpCode.SUCCESS.code) {
                        ToastUtil.showToast(this, json.getString("message"))
                        // The reload picks up the new avatar and its audit state.
                        initData()
                    }
                })
                .build()
                .put()
    }


    private fun initSelectData() {
        // The range is inclusive, giving 50 entries from "10" to "59".
        for (i in 10..59) {
            ageData.add("" + i.toString())
        }
    }

    private fun subBirthday(birthday: String) {
        val map = HashMap<String, Any>()
        // The date arrives already formatted as yyyy-MM-dd. The birthday view is not updated here;
        // it refreshes through the reload after success.
        map["birthday"] = birthday
        RestClient.builder()
                .url("/api/v2/member/bc/birthday")
                .raw(map)
                .loader(this)
                .token(AppConf.getToken())
                .success(ISuccess { response ->
                    val json = JSONObject.parseObject(response)
                    if (json.getInteger("code") == HttpCode.SUCCESS.code) {
                        ToastUtil.showToast(this, json.getString("message"))
                        initData()
                    }
                })
                .build()
                .put()

    }

    private fun showBigImage(viewInfo: UserViewInfo) {
        // This previews a single image, starting at index 0.
        GPreviewBuilder.from(this)
                .setSingleData(viewInfo)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
    }


    private fun initDateTimer() {
        // A confirmed selection is formatted and submitted immediately, with no separate save
        // step.
        dateTimer = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val dateFor= CommonUtil.formatDate(date, "yyyy-MM-dd")
            subBirthday(dateFor)
        })
                .setTitleColor(-0x99999a)
                .setSubmitColor(-0x99999a)
                .setCancelColor(-0x99999a)
                .setTextColorCenter(-0x99999a)
                .setTitleBgColor(-0x1)
                .setBgColor(-0x1)
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    override fun onTimeSelectChanged(date: Date) {
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年","月","日","","","")
                .isDialog(true)
                .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
                .build()

        // In dialog mode the picker sits full width at the bottom of the screen, with a slide
        // animation and a light dim behind it.
        val mDialog = dateTimer!!.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)

            // The margins are set to zero so the container spans the whole dialog width.
            params.leftMargin = 0
            params.rightMargin = 0
            dateTimer!!.getDialogContainerLayout().setLayoutParams(params)

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim)
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setDimAmount(0.1f)
            }
        }
    }
}
