/*
 * Shows the signed-in member's profile and lets the user edit it. initData fetches the profile
 * JSON into userData, and initUserInfo draws it: avatar, nickname, gender, birthday, signature,
 * figure photos, and the review badges for avatar and photos. Nickname, signature and photo edits
 * open routed screens with request code 3, and onActivityResult then fetches the profile again.
 * Birthday edits come from a date picker, and avatar edits go crop, OSS upload, then a PUT to the
 * icon endpoint; both fetch the profile again on success. iniView must bind the lateinit views
 * before any response reaches initUserInfo.
 */
package com.obnolor.module.member.pages.setting

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.Postcard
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
import com.obnolor.kt.baselibrary.utils.aliOss.AliOssConfig
import com.obnolor.kt.baselibrary.utils.aliOss.AliOssService
import com.obnolor.kt.baselibrary.widgets.LoadingView
import com.obnolor.module.member.R
import com.obnolor.module.member.adapter.PhotoFigureAdapter
import com.obnolor.module.member.entity.MemberBeans
import com.previewlibrary.GPreviewBuilder
import org.greenrobot.eventbus.EventBus

/**
 * ARouter path under which other modules open this screen.
 */
@Route(path = "/member/edit/partner")
class MemberEditPartner : BaseActivity() {
    private var currentAge: Int? = null
    /**
     * Figure photo URLs from the latest fetch; sent to the photo editor only when the list is
     * non-empty.
     */
    private var urls: ArrayList<String>? = null
    /**
     * Built in initDateTimer and shown when the birthday row is tapped.
     */
    private var dateTimer: TimePickerView? = null
    /**
     * Stays null until the first successful fetch; every row handler returns early while it is
     * null.
     */
    private var userData: MemberBeans? = null
    private var pvTime: TimePickerView? = null
    private var ageOptions: OptionsPickerView<*>? = null
    private lateinit var  avatar: RoundedImageView
    private lateinit var  auditType: AppCompatTextView
    private lateinit var  auditLabelType: AppCompatTextView
    private lateinit var  nickname: AppCompatTextView
    private lateinit var  gender: AppCompatTextView
    private lateinit var  birthday: AppCompatTextView
    private lateinit var  tvDescription: AppCompatTextView
    private lateinit var  rcPhotoList: RecyclerView
    /**
     * Filled by initSelectData with the fifty strings "10" to "59".
     */
    private val ageData = ArrayList<String>()
    private lateinit var topBar: TopBar


    /**
     * Binds the views and the top bar first, then starts the async fetch, then builds the picker
     * data.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_user_partner_edit)
        topBar = findViewById(R.id.top_bar_common)
        topBar.setOnTopbarClickListenter(object : TopBar.topbarClickLinstener {
            override fun leftClick() {
                finish()
            }

            override fun rightClick() {

            }

        })

        iniView()
        initData()
        initSelectData()
        initDateTimer()

    }

    fun iniView() {
        avatar = findViewById(R.id.rv_user_edit_avatar)
        auditType = findViewById(R.id.tv_audit_type)
        auditLabelType = findViewById(R.id.tv_audit_label_type)
        nickname = findViewById(R.id.tv_user_edit_nickname)
        birthday = findViewById(R.id.tv_user_edit_age)
        gender = findViewById(R.id.tv_user_edit_gender)
        tvDescription = findViewById(R.id.tv_description)
        rcPhotoList = findViewById(R.id.rc_photo_list)

        // Opens the year-month-day picker; picking a date submits it through subBirthday.
        birthday.setOnClickListener { view ->
            dateTimer!!.show()
        }

        findViewById<View>(R.id.rl_link_signature).setOnClickListener { view ->
            if (userData == null) return@setOnClickListener
            val signature = userData!!.signature
            // Request code 3 routes the result to onActivityResult, which reloads the profile.
            ARouter.getInstance().build("/member/edit/signature").withString("signature", signature).navigation(this, 3)
        }
        findViewById<View>(R.id.tv_nickname_edit_link).setOnClickListener { view ->
            if (userData == null) return@setOnClickListener
            val nickname = userData!!.nickname
            ARouter.getInstance().build("/member/edit/user").withString("nickname", nickname).navigation(this, 3)
        }
        findViewById<View>(R.id.rl_link_to_photo).setOnClickListener { v ->
            if (userData == null) return@setOnClickListener
            if (userData!!.figures.state == null || userData!!.figures.state != 1) { //没有在审核
                // The current URLs are attached so the photo editor can start from the existing
                // set.
                val postcard: Postcard = ARouter.getInstance().build("/member/edit/photo")
                if (urls != null && urls!!.size > 0) {
                    postcard.withStringArrayList("urls", urls)
                }
                postcard.navigation(this, 3);
            } else {
                ToastUtil.showToast(this, "形象照正在审核中");
            }
        }
    }

    /**
     * Posts a refresh event on the way out so that subscribers reload user info after edits made
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(RefreshUserInfoEventMsg.getInstance("刷新会员中心数据"))
    }

    private fun showAge() {
        ageOptions!!.show()
    }


    /**
     * GET of the member profile with the stored token; only a response whose code equals
     * HttpCode.SUCCESS changes userData and the views.
     */
    private fun initData() {
        RestClient.builder().url("/api/v2/member/bc/info")
                .token(AppConf.getToken())
                .success(object : ISuccess {
                    override fun onSuccess(response: String) {
                        // The reply can arrive after the activity has closed; touching views then
                        // is skipped.
                        if (isFinishing || isDestroyed) return
                        val o = JSON.parseObject(response)
                        if (o["code"] == HttpCode.SUCCESS.code) {
                            val data = o.getString("data")
                            // Replaces the whole userData each time, so a refetch after any edit
                            // redraws every field from server state.
                            userData = JSON.parseObject(o.getString("data"), MemberBeans::class.java)
                            initUserInfo()
                        }
                    }
                }).build().get()
    }

    /**
     * Requires userData to be set, and fills views that iniView bound.
     */
    private fun initUserInfo() {
        nickname.text = userData!!.nickname
        val head = userData!!.head

        GlideApp.with(this)
                .load(head.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar)

        //头像审核状态 1审核中 2未通过
        if (head.state == 0) {
            // A null or unknown state matches no branch, so the badge keeps whatever visibility
            // and text it had before.
            auditType.visibility = View.GONE
        } else if (head.state != null && head.state == 1) { //审核中
            auditType.visibility = View.VISIBLE
            auditType.text = "审核中"
        } else if (head.state != null && head.state == 2) { //审核失败
            auditType.visibility = View.VISIBLE
            auditType.text = "未通过"
        }
        birthday.text = userData!!.birthday
        tvDescription.text = userData!!.signature
        // Only gender 1 shows male; null, 0 or 2 all show female.
        gender.text = if (userData!!.gender == null || userData!!.gender != 1) "女" else "男"
        // 形象照审核状态 1审核中 2未通过
        val figures = userData!!.figures
        if (figures.state == 0) {
            auditLabelType.visibility = View.GONE
        } else if (figures.state != null && figures.state == 1) { //审核中
            auditLabelType.visibility = View.VISIBLE
            auditLabelType.text = "审核中"
        } else if (figures.state != null && figures.state == 2) { //审核失败
            auditLabelType.visibility = View.VISIBLE
            auditLabelType.text = "未通过"
        }
        // Keeps the list for the photo-editor click and also feeds it to the grid.
        urls = figures.urls
        setPhotoAdapter(urls)

        // Re-set on every refresh, so the check always uses the head state from the newest fetch.
        avatar.setOnClickListener { view ->
            if (head.state == null || head.state != 1) { //没有在审核
                chooseAvatar()
            } else {
                ToastUtil.showToast(this, "头像正在审核中，不能修改");
            }
        }
    }

    /**
     * Reloads for every request and result code, including a cancelled child screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initData()
    }

    private fun setPhotoAdapter(url: java.util.ArrayList<String>?) {
        // Four columns per row; a new layout manager and adapter are made on each refresh.
        rcPhotoList.layoutManager = GridLayoutManager(this, 4)
        val adapter = PhotoFigureAdapter(R.layout.item_figure_image, url, this)
        adapter.setOnItemClickListener { adapter, view, position ->
            val image = url!![position]
            // Empty entries in the list have no image, so tapping them opens no preview.
            if (image.isEmpty()) {
                return@setOnItemClickListener
            }
            showBigImage(UserViewInfo(image))
        }
        rcPhotoList!!.adapter = adapter
    }

    /**
     * The crop callback is registered before the camera flow starts, so the cropped Uri reaches
     * fileUpload.
     */
    private fun chooseAvatar() {
        CallbackManager.getInstance()
                .addCallback(CallbackType.ON_CROP, object : IGlobalCallback<Uri> {
                    override fun executeCallback(args: Uri) {
                        // The cropped Uri's path is used as a local file path; a null path throws
                        // here.
                        fileUpload(args.path!!)
                    }

                })
        startCameraWithCheck()
    }

    /**
     * Upload callbacks run off the main thread, which is why both branches hop onto the UI thread.
     */
    private fun fileUpload(filePath: String) {
        val ldView = LoadingView.create(this)
        ldView.showLoading()
        // Uploads go under the image folder set in AliOssConfig.IMAGE_PATH.
        val aliService = AliOssService(this).initOSSClient(AliOssConfig.IMAGE_PATH)
        aliService.beginUpload(filePath,
                { url ->
                    runOnUiThread {
                        setUserAvatar(url)
                        // On success the server is told the new URL; on failure only the loading
                        // view is closed, one second later in both cases.
                        ldView.delayStop(1000)
                    }
                }) {
            runOnUiThread { ldView.delayStop(1000) }
        }
    }

    /**
     * Sends the uploaded URL as the "icon" field in a raw PUT body; the new avatar and its review
     * state appear only after the follow-up initData.
     */
    fun setUserAvatar(url: String) {
        val p = HashMap<String, String>()
        p["icon"] = url
        RestClient.builder().url("/api/v2/member/bc/icon")
                .raw(p)
                .token(AppConf.getToken())
                .success(object : ISuccess {
                    override fun onSuccess(response: String) {
                        val o = JSONObject.parseObject(response)
                        // On success the server's message is shown as a toast, and a non-success
                        // code changes nothing on screen.
                        if (o.getInteger("code") == HttpCode.SUCCESS.code) {
                            ToastUtil.showToast(this@MemberEditPartner, o.getString("message"));
                            initData()
                        }
                    }
                }).build().put()
    }

    private fun initSelectData() {
        // The range 10..59 is inclusive, giving fifty entries in order.
        for (i in 10..59) {
            ageData.add("" + i)
        }
    }

    /**
     * Sends the picked date as "birthday" in a raw PUT and shows a loader while the request runs.
     */
    private fun subBirthday(birthday: String) {
        val p = HashMap<String, String>()
        p["birthday"] = birthday
        RestClient.builder().url("/api/v2/member/bc/birthday")
                .raw(p)
                .loader(this)
                .token(AppConf.getToken())
                .success(object : ISuccess {
                    override fun onSuccess(response: String) {
                        val o = JSONObject.parseObject(response)
                        if (o.getInteger("code") == HttpCode.SUCCESS.code) {
                            ToastUtil.showToast(this@MemberEditPartner, o.getString("message"));
                            // The birthday text is redrawn only from the refetched profile, not
                            // from the picked date.
                            initData()
                        }
                    }
                }).build().put()
    }

    /**
     * Opens a one-image preview at index 0 with a number indicator.
     */
    private fun showBigImage(viewInfo: UserViewInfo) {
        GPreviewBuilder.from(this)
                .setSingleData(viewInfo)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
    }

    private fun initDateTimer() {
        dateTimer = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val birthday = CommonUtil.formatDate(date, "yyyy-MM-dd")
            subBirthday(birthday)
        })
                .setTitleColor(-0x99999a)
                .setSubmitColor(-0x99999a)
                .setCancelColor(-0x99999a)
                .setTextColorCenter(-0x99999a)
                .setTitleBgColor(-0x1)
                .setBgColor(-0x1)
                .setTimeSelectChangeListener(OnTimeSelectChangeListener {
                
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .isDialog(true)
                .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
                .build()
        // The dialog can be null, and the layout and window changes are applied only when it
        // exists.
        val mDialog = dateTimer!!.getDialog()
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)

            // Zero side margins with MATCH_PARENT width make the picker span the full width at the
            // bottom.
            params.leftMargin = 0
            params.rightMargin = 0
            dateTimer!!.getDialogContainerLayout().setLayoutParams(params)

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                // Slides the dialog in from the bottom, with only a light dim behind it.
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)
            }
        }
    }



}
