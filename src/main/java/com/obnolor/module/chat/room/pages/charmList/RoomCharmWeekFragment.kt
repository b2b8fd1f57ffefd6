/*
 * Shows a chat room's weekly leaderboard, switchable between a contribution ranking and a charm
 * ranking, and counts down to the next list update. Setup runs in order: initView binds the header
 * views and the two tab listeners, then initData requests the list for the current tag and state.
 * Each response is parsed with Moshi and split into four parts: the viewer's own entry for the
 * header, the ranked rows, the previous-period entry and the next update time. Tapping a tab
 * changes the shared tag and calls initData again, and the tag also decides whether diamonds or
 * charm are shown.
 */
package com.obnolor.module.chat.room.pages.charmList

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConfig
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.DefaultOnDataMismatchAdapter
import com.obnolor.kt.baselibrary.common.ext.clickWithTrigger
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.kt.baselibrary.ui.fragment.KtBaseFragment
import com.obnolor.kt.baselibrary.utils.TimeUtils
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.adapter.LiveRoomListAdapter
import com.obnolor.module.chat.room.entities.RoomRankListBean
import com.obnolor.module.chat.room.entities.RoomRankOutBean
import com.obnolor.module.chat.room.entities.RoomRankPrevBean
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.tencent.bugly.crashreport.CrashReport

import java.util.Date

/**
 * Fragment that builds every ranked row by hand into a LinearLayoutCompat, rather than through a
 * RecyclerView adapter.
 */
class RoomCharmWeekFragment : KtBaseFragment() {
    /**
     * Only one countdown runs at a time; countDown cancels the old timer before it starts a new
     * one, and onDestroy cancels whatever is left.
     */
    private var countDownTimer: CountDownTimer? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Sent with every request as the period filter, and no shown code changes it, so the list is
     * always the week list.
     */
    private var state = CatConfig.State.WEEK_STATE.code
    /**
     *@desc 榜单类型: 贡献(CONTRIBUTION_TAG) 或 魅力(CHARM_TAG)
     */
    private var tag = CatConfig.Tag.CONTRIBUTION_TAG.code
    /**
     * Set by setValueData from the viewer's own entry and matched against the rows to find the
     * viewer's rank. If a later response has no value, the id from the earlier response stays in
     * use.
     */
    private lateinit var memberId: String
    lateinit var liveRoomAdapter: LiveRoomListAdapter
    /**
     * Both tabs share this service for their list requests.
     */
    private val roomUserService: RoomUserService = RoomUserServiceImpl()
    override fun setLayout(): Int {
        return R.layout.room_charm_week
    }

    /**
     * initView has to run before initData, because the response handlers write into the lateinit
     * views that initView binds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }


    /**
     * Requests the list for the current tag and state and fills the screen from the response. Each
     * call starts a new request, even when one is still in flight.
     */
    override fun initData() {
        val requestTag = tag
        roomUserService.getRoomList(tag.toString(), state.toString()).execute(object :
            BaseStringObserver<String>() {
            override fun onSuccess(json: String?, msg: String?) {
                if (requestTag != tag) return
                // Moshi asks its factories in the order they were added, so the two mismatch
                // factories are tried for their bean types before KotlinJsonAdapterFactory handles
                // everything else.
                val moshi = Moshi.Builder()
                    .add(
                        DefaultOnDataMismatchAdapter.newFactory(
                            RoomRankListBean::class.java,
                            null
                        )
                    )
                    .add(
                        DefaultOnDataMismatchAdapter.newFactory(
                            RoomRankPrevBean::class.java,
                            null
                        )
                    )
                    .add(KotlinJsonAdapterFactory())
                    .build()
                val adapter: JsonAdapter<RoomRankOutBean> =
                    moshi.adapter(RoomRankOutBean::class.java)
                val beanData: RoomRankOutBean? = adapter.fromJson(json)
                if (beanData != null) {
                    // Errors while filling the header are reported to Bugly and swallowed, so the
                    // list, the previous entry and the countdown still load. setListData has no
                    // such guard.
                    try {
                        setValueData(beanData)
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
                val valueBean = beanData?.list

                if (valueBean != null) {
                    setListData(valueBean)
                }
                val prevBean = beanData?.prev
                if (prevBean != null) {
                    try {
                        setPrevData(prevBean)
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
                val nextData = beanData?.nextTime
                if (nextData != null) {
                    // nextTime is subtracted from Date().time, so it has to be epoch milliseconds.
                    // For example, a nextTime 90,000 ms ahead starts a 90-second countdown, while
                    // a gap of 1000 ms or less starts no timer at all.
                    val todayTime = Date().time
                    val endTime = nextData.toLong()
                    val time: Long = endTime - todayTime
                    if (time > 1000) {
                        countDown(time)
                    }
                }
            }
        })
    }

    /**
     * starTime is the remaining time in milliseconds, and the callback refreshes the label once
     * per second with day, hour, minute and second parts.
     */
    private fun countDown(starTime: Long) {
        countDownTimer?.cancel()
        countDownTimer =
            TimeUtils.countDownTimer(starTime, 1000) { day, hours, minutes, seconds ->
                rootView.findViewById<AppCompatTextView>(R.id.tv_charm_week_time).text =
                    "榜单更新倒计时:${day} 天 ${hours} 时 ${minutes} 分 ${seconds} 秒"
            }
        countDownTimer?.start()
    }

    private lateinit var tvContribution: AppCompatTextView
    private lateinit var tvCharm: AppCompatTextView
    private lateinit var userAvatar: RoundedImageView
    private lateinit var userName: AppCompatTextView
    private lateinit var userAge: AppCompatTextView
    private lateinit var userGenderWrap: LinearLayoutCompat
    private lateinit var userGenderIcon: AppCompatImageView
    private lateinit var userLevel: AppCompatImageView
    private lateinit var userContext: AppCompatTextView
    private lateinit var userRanking: AppCompatTextView
    /**
     * Binds the header views once, and these bindings stay valid for the whole view lifetime. It
     * must run before any response handler touches these views.
     */
    fun initView() {

        tvContribution = rootView.findViewById(R.id.tvContribution)
        tvCharm = rootView.findViewById(R.id.tvCharm)
        userAvatar = rootView.findViewById(R.id.rv_week_user_avatar)
        userName = rootView.findViewById(R.id.tv_charm_week_name)
        userAge = rootView.findViewById(R.id.tv_charm_member_age)
        userGenderWrap = rootView.findViewById(R.id.ll_wrap_sex)
        userGenderIcon = rootView.findViewById(R.id.iv_charm_member_sex_icon)
        userLevel = rootView.findViewById(R.id.iv_chat_room_user_level)
        userContext = rootView.findViewById(R.id.tv_char_room_week_mas)
        userRanking = rootView.findViewById(R.id.tv_char_room_week_text)
        //切换按钮
        changeButton()

    }

    /**
     * Each tab swaps the two background drawables so that only the selected tab looks active. It
     * then sets tag before calling initData, because the request and the stale-reply check both
     * read tag.
     */
    private fun changeButton() {
        tvContribution.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tvContribution.setBackgroundResource(R.drawable.item_chat_room_charm)
                tvCharm.setBackgroundResource(R.drawable.item_chat_room_contribution)
                tag = CatConfig.Tag.CONTRIBUTION_TAG.code
                initData()
            }
        })
        tvCharm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tvContribution.setBackgroundResource(R.drawable.item_chat_room_contribution)
                tvCharm.setBackgroundResource(R.drawable.item_chat_room_charm)
                tag = CatConfig.Tag.CHARM_TAG.code
                initData()
            }
        })
    }

    /**
     * Fills the header from bean.value, then scans bean.list for the viewer's memberId to show
     * their rank.
     */
    private fun setValueData(bean: RoomRankOutBean?) {
        bean?.value?.let {
            GlideApp.with(AppConf.getApplication())
                .load(it.avatar)
                .centerCrop()
                .into(userAvatar)
            userName.text = it.nickname
            userAge.text = it.age.toString()
            userGenderWrap.setBackgroundResource(
                if (it.gender == 1) {
                    R.drawable.item_border_sex_man
                } else {
                    R.drawable.item_border_sex_girl
                }
            )
            GlideApp.with(AppConf.getApplication())
                .load(if (it.gender == 1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
                .into(userGenderIcon)
            GlideApp.with(AppConf.getApplication())
                .load(it.icon)
                .centerCrop()
                .into(userLevel)
            // The same tag check appears in setListData, so the header and the rows always show
            // the same metric.
            userContext.text = if (tag == CatConfig.Tag.CONTRIBUTION_TAG.code)
                "贡献砖石" + it.diamond
            else
                "收获魅力" + it.charm
            memberId = it.memberId

        }
        // Each row that doesn't match writes "未上榜", and the first match writes its one-based rank
        // and returns, which ends the scan. For example, a match at index 2 shows "第3名". If the
        // list is empty, the previous ranking text stays as it was. If memberId was never set,
        // every row writes "未上榜".
        bean?.list?.forEachIndexed { index, any ->
            if (this::memberId.isInitialized && memberId == any.memberId) {
                userRanking.text = "我的排名:第${index + 1}名"
                return
            } else {
                userRanking.text = "我的排名:未上榜"
            }
        }
    }

    /**
     * Rebuilds the ranked rows from scratch. Each row gets the metric for the current tag, a
     * padded rank, the user's details, and a click that opens that member's profile through
     * ARouter.
     */
    private fun setListData(beanList: List<RoomRankListBean>) {
        val rankBean = beanList.subList(0, beanList.size)
        val llRoomListWrap = view!!.findViewById<LinearLayoutCompat>(R.id.ll_room_list_wrap)
        // Clearing the container first stops rows from stacking up when a tab switch or reload
        // calls this again.
        llRoomListWrap.removeAllViews()
        rankBean.forEachIndexed { index, bean ->
            val rank = index + 1
            val inflate =
                View.inflate(context, R.layout.item_chat_room_charm_list, null)
            val chatRoomCt = inflate.findViewById<AppCompatTextView>(R.id.tv_chat_room_ct)
            chatRoomCt.text =
                if (tag == CatConfig.Tag.CONTRIBUTION_TAG.code) "贡献钻石${bean.diamond}" else "收获魅力${bean.charm}"
            val chatRoomNumber = inflate.findViewById<AppCompatTextView>(R.id.tv_chat_room_number)
            // Ranks below 10 get a leading zero so they line up: rank 3 shows "03", while rank 12
            // shows "12".
            chatRoomNumber.text = if (rank < 10) {
                "0${rank}"
            } else {
                "${rank}"
            }
            val chatRoomUserName = inflate.findViewById<AppCompatTextView>(R.id.tv_user_name)
            chatRoomUserName.text = bean.nickname.toString()
            val chatRoomAge = inflate.findViewById<AppCompatTextView>(R.id.tv_member_age)
            chatRoomAge.text = bean.age.toString()
            GlideApp.with(AppConf.getApplication())
                .load(bean.avatar)
                .centerCrop()
                .into(inflate.findViewById<View>(R.id.iv_chat_room_avatar) as RoundedImageView)
            GlideApp.with(AppConf.getApplication())
                .load(bean.icon)
                .centerCrop()
                .into(inflate.findViewById<View>(R.id.iv_chat_room_level) as AppCompatImageView)
            val llWrapGender = inflate.findViewById<LinearLayoutCompat>(R.id.ll_wrap_gender)
            llWrapGender.setBackgroundResource(
                if (bean.gender == 1) {
                    R.drawable.item_border_sex_man
                } else {
                    R.drawable.item_border_sex_girl
                }
            )
            GlideApp.with(AppConf.getApplication())
                .load(if (bean.gender == 1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
                .centerCrop()
                .into(inflate.findViewById<View>(R.id.iv_member_sex_icon) as AppCompatImageView)
            llRoomListWrap.addView(inflate)
            inflate.clickWithTrigger {
                ARouter.getInstance().build("/member/user/profile")
                    .withString("memberId", bean.memberId).navigation()
            }
        }
    }

    /**
     * Fills the previous-period entry by looking up views in the fragment's own view. An empty
     * nickname is shown as "------", and the gender badge and level icon are made visible whenever
     * there is a previous entry.
     */
    private fun setPrevData(prev: RoomRankPrevBean) {
        GlideApp.with(AppConf.getApplication()).load(prev.avatar)
            .into(view!!.findViewById<RoundedImageView?>(R.id.rl_old_wrap))
        view!!.findViewById<AppCompatTextView>(R.id.tv_user_name).text =
            if (prev.nickname == "") "------" else prev.nickname
        view!!.findViewById<LinearLayoutCompat>(R.id.ll_warp_sex).visibility =
            View.VISIBLE
        view!!.findViewById<LinearLayoutCompat>(R.id.ll_warp_sex)
            .setBackgroundResource(
                if (prev.gender == 1) R.drawable.item_border_sex_man
                else R.drawable.item_border_sex_girl
            )
        GlideApp.with(AppConf.getApplication())
            .load(if (prev.gender == 1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
            .into(view!!.findViewById<AppCompatImageView>(R.id.iv_member_sex_icon))
        view!!.findViewById<AppCompatTextView>(R.id.tv_member_age).text =
            prev.age.toString()
        view!!.findViewById<AppCompatImageView>(R.id.iv_chat_room_level).visibility =
            View.VISIBLE
        GlideApp.with(AppConf.getApplication())
            .load(prev.icon)
            .into(view!!.findViewById<AppCompatImageView>(R.id.iv_chat_room_level))

    }

    /**
     * Cancelling here stops the per-second callback from writing to the fragment's views after it
     * is destroyed.
     */
    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        super.onDestroy()
    }
}
