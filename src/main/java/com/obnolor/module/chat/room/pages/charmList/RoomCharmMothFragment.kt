/*
 * Shows a chat-room monthly ranking page with two tabs, contribution and charm, loaded from
 * RoomUserService. onViewCreated binds the header views and tab listeners, then initData requests
 * the list for the current tag and state; each tab click changes tag and requests again. The JSON
 * reply is parsed with Moshi into RoomRankOutBean and split across three renderers: setValueData
 * fills the header user and their rank, setListData builds the ranked rows, and setPrevData fills
 * the previous holder. A countdown to the next list update starts from the reply's nextTime and is
 * cancelled in onDestroy.
 */
package com.obnolor.module.chat.room.pages.charmList

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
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
import com.obnolor.module.chat.room.entities.RoomRankListBean
import com.obnolor.module.chat.room.entities.RoomRankOutBean
import com.obnolor.module.chat.room.entities.RoomRankPrevBean
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.tencent.bugly.crashreport.CrashReport
import java.util.Date

class RoomCharmMothFragment:KtBaseFragment()  {
    /**
     * Created directly per fragment instance; every request in initData goes through it.
     */
    private val roomUserService: RoomUserService = RoomUserServiceImpl()
    //贡献魅力值
    private lateinit var tvContribution: AppCompatTextView
    private lateinit var tvCharm: AppCompatTextView
    //上榜用户信息
    private lateinit var userAvatar:  RoundedImageView
    private lateinit var  userName: AppCompatTextView
    private lateinit var  userAge: AppCompatTextView
    private lateinit var  userGenderWrap: LinearLayoutCompat
    private lateinit var  userGenderIcon: AppCompatImageView
    private lateinit var  userLevel: AppCompatImageView
    private lateinit var  userContext: AppCompatTextView
    private lateinit var  userRanking: AppCompatTextView
    /**
     * Nullable so countDown and onDestroy can cancel it safely before any reply has started a
     * timer.
     */
    private var countDownTimer: CountDownTimer?      = null
    //默认月榜
    private var state : Int = CatConfig.State.MONTH_STATE.code
    //默认贡献榜
    private var tag : Int = CatConfig.Tag.CONTRIBUTION_TAG.code
    /**
     * Set only by setValueData when the reply has a value; if a later reply lacks one, the earlier
     * id is kept and still used for ranking.
     */
    private lateinit var memberId:String

    override fun setLayout(): Int {
        return R.layout.room_charm_month
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first: initData's callbacks write into the views bound here, and it
        // also attaches the tab listeners.
        initView()
        initData()
    }

    /**
     * Binds the header views once per view creation; later renderers reuse these references
     * instead of looking them up again.
     */
    private fun initView() {
     tvContribution=  rootView.findViewById(R.id.tvContribution)
     tvCharm = rootView.findViewById(R.id.tvCharm)

     userAvatar        = rootView.findViewById(R.id.rv_month_user_avatar)
     userName          = rootView.findViewById(R.id.tv_charm_month_name)
     userAge           = rootView.findViewById(R.id.tv_charm_member_age)
     userGenderWrap    = rootView.findViewById(R.id.ll_wrap_sex)
     userGenderIcon    = rootView.findViewById(R.id.iv_charm_member_sex_icon)
     userLevel         = rootView.findViewById(R.id.iv_chat_room_user_level)
     userContext       = rootView.findViewById(R.id.tv_char_room_month_mas)
     userRanking       = rootView.findViewById(R.id.tv_char_room_month_text)
    changeButton()
    }

    override fun initData() {
        // Snapshot of the tab at request time, compared in the callback.
        val requestTag = tag
        // tag and state are sent as their numeric codes in string form.
        execute(roomUserService.getRoomList(tag.toString(),state.toString()),object : BaseStringObserver<String>(){
            override fun onSuccess(data: String?, msg: String?) {
                // Drops a reply whose tab is no longer selected, e.g. the user taps charm before
                // the contribution reply arrives, so old data never overwrites the new tab.
                if (requestTag != tag) return
                // Moshi consults factories in the order added, so the DefaultOnDataMismatchAdapter
                // factories for the list and previous-holder beans take those types before the
                // reflective Kotlin adapter.
                val bean = Moshi.Builder()
                        .add(DefaultOnDataMismatchAdapter.newFactory(RoomRankListBean::class.java,null))
                        .add(DefaultOnDataMismatchAdapter.newFactory(RoomRankPrevBean::class.java,null))
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(RoomRankOutBean::class.java).fromJson(data)
                        // Runs before setListData; it reads bean.list itself to compute the
                        // header's rank text, and any exception is reported to Bugly rather than
                        // thrown.
                        if (bean!=null){
                            try {
                                setValueData(bean)
                            }
                            catch (e:Exception){
                                CrashReport.postCatchedException(e)
                            }
                        }

                // The list is rendered even when the header value is absent.
                if (bean?.list!=null){
                    setListData(bean.list!!)
                }

                if(bean?.prev!=null){
                    try {
                        setPrevData(bean.prev!!)
                    }catch (e:Exception){
                        CrashReport.postCatchedException(e)
                    }
                }
                if(bean?.nextTime!=null){
                    // nextTime is treated as epoch milliseconds since it is subtracted from
                    // Date().time; e.g. 90,061,000 ms left shows 1 day 1 h 1 min 1 s.
                    val time =  bean.nextTime.toLong() - Date().time
                    //剩余不足一秒时不再倒计时
                    if (time>1000)
                    countDown(time)
                }

            }
        })
    }
    /**
     * Both tabs swap the two background drawables so the tapped one looks selected, then reload
     * with the new tag; state is never changed here, so requests stay on the month list.
     */
    private fun changeButton() {
            tvContribution.setOnClickListener {

                tvContribution.setBackgroundResource(R.drawable.item_chat_room_charm)
                tvCharm.setBackgroundResource(R.drawable.item_chat_room_contribution)
                tag = CatConfig.Tag.CONTRIBUTION_TAG.code


                initData()
            }
            tvCharm.setOnClickListener {
              tvContribution.setBackgroundResource(R.drawable.item_chat_room_contribution)
                tvCharm.setBackgroundResource(R.drawable.item_chat_room_charm)
                tag = CatConfig.Tag.CHARM_TAG.code
                initData()
            }
    }
    private fun setValueData(bean: RoomRankOutBean?) {
        // Header fields are only touched when value exists; otherwise they keep their previous
        // contents.
        if(bean?.value!=null){
            GlideApp.with(AppConf.getApplication())
                    .load(bean.value!!.avatar)
                    .centerCrop()
                    .into(userAvatar)
            userName.text     = bean.value!!.nickname
            userAge.text      = "${bean.value!!.age}"
            // Gender 1 selects the male style; any other value, including 0, falls to the female
            // style.
            userGenderWrap.setBackgroundResource(if (bean.value!!.gender==1) R.drawable.item_border_sex_man else R.drawable.item_border_sex_girl)
            GlideApp.with(AppConf.getApplication())
                    .load( if (bean.value!!.gender==1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
                    .into(userGenderIcon)
            GlideApp.with(AppConf.getApplication())
                    .load(bean.value!!.icon)
                    .centerCrop()
                    .into(userLevel)
            // The label follows the current tag: diamonds on the contribution tab, charm on the
            // charm tab.
            userContext.text = if (tag == CatConfig.Tag.CONTRIBUTION_TAG.code) "贡献砖石${bean.value!!.diamond}" else "收获魅力${bean.value!!.charm}"
            memberId = bean.value!!.memberId
        }
        // Each non-matching row rewrites the text to unranked and a match breaks out after writing
        // the position, so the final text is the rank if found; e.g. memberId at index 2 gives
        // 第3名. An empty list runs no iterations and leaves the old text.
        if (bean?.list!=null){
            val length = bean.list!!.size
            for (i in 0..(length.minus(1))){
                  // The isInitialized check avoids touching the lateinit field before any reply
                  // has supplied a value.
                  if (this::memberId.isInitialized && memberId == bean.list!![i].memberId){
                     userRanking.text = "我的排名:第${(i+1)}名"
                      break
                  }
              userRanking.text ="我的排名:未上榜"

            }
        }

    }

    private fun setListData(beanList: List<RoomRankListBean>) {

        // Covers the whole list, so every entry gets a row.
        val subList = beanList.subList(0,beanList.size)
        // Clears rows from the previous reply or tab before adding new ones, so switching tabs
        // does not append duplicates.
        view!!.findViewById<LinearLayoutCompat>(R.id.ll_room_list_wrap).removeAllViews()
        for ((i,it) in subList.withIndex()){
            val item = View.inflate(context, R.layout.item_chat_room_charm_list,null)
            item.findViewById<AppCompatTextView>(R.id.tv_chat_room_ct).text =if (tag == CatConfig.Tag.CONTRIBUTION_TAG.code) "贡献钻石${it.diamond}" else "收获魅力${it.charm}"
            // Positions below 10 get a leading zero: index 0 shows 01, index 9 shows 10.
            item.findViewById<AppCompatTextView>(R.id.tv_chat_room_number).text = if ((i+1)<10) "0${(i+1)}" else "${(i+1)}"
            item.findViewById<AppCompatTextView>(R.id.tv_user_name).text = "${it.nickname}"
            item.findViewById<AppCompatTextView>(R.id.tv_member_age).text = "${it.age}"
            GlideApp.with(AppConf.getApplication())
                    .load(it.avatar)
                    .centerCrop()
                    .into(item.findViewById<RoundedImageView>(R.id.iv_chat_room_avatar))
            GlideApp.with(AppConf.getApplication())
                    .load(it.icon)
                    .centerCrop()
                    .into(item.findViewById<AppCompatImageView>(R.id.iv_chat_room_level))
            item.findViewById<LinearLayoutCompat>(R.id.ll_wrap_gender).setBackgroundResource(if (it.gender==1) R.drawable.item_border_sex_man else R.drawable.item_border_sex_girl)
            GlideApp.with(AppConf.getApplication())
                    .load(if (it.gender==1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
                    .centerCrop()
                    .into(item.findViewById<AppCompatImageView>(R.id.iv_member_sex_icon))

            view!!.findViewById<LinearLayoutCompat>(R.id.ll_room_list_wrap).addView(item)
            // Tapping a row opens the profile route with that row's memberId.
            item.clickWithTrigger { _ ->
                ARouter.getInstance().build("/member/user/profile")
                        .withString("memberId",it.memberId)
                        .navigation()

            }
        }
    }

    /**
     * 倒计时
     */

    private fun countDown(starTime: Long) {
        // Cancels any running timer first, since each reply, including every tab switch, starts a
        // new one and two timers would both write the same label.
        countDownTimer?.cancel()
        // Ticks every 1000 ms; the callback receives the remaining time already split into days,
        // hours, minutes and seconds.
        countDownTimer = TimeUtils.countDownTimer(starTime, 1000L) { day, hours, minutes, seconds ->
            rootView.findViewById<AppCompatTextView>(R.id.tv_charm_month_time).text = "榜单更新倒计时:$day 天 $hours 时 $minutes 分 $seconds 秒"

        }

        countDownTimer?.start()
    }

    /**
     * 上一任用户信息
     */
    private fun setPrevData(it: RoomRankPrevBean) {

        // Unlike the header, these views are looked up through view on each call, which is
        // non-null only while the fragment's view exists.
        GlideApp.with(AppConf.getApplication())
                .load(it.avatar)
                .into(view!!.findViewById<RoundedImageView>(R.id.rl_user_old_avatar))
        // An empty nickname shows dashes instead of a blank label.
        view!!.findViewById<AppCompatTextView>(R.id.tv_user_name).text =if (it.nickname == "") "------" else it.nickname
        // Made visible here, so the gender badge and level icon only appear once a previous holder
        // has been received.
        view!!.findViewById<LinearLayoutCompat>(R.id.ll_warp_gender).visibility = View.VISIBLE
        view!!.findViewById<LinearLayoutCompat>(R.id.ll_warp_gender).setBackgroundResource(if(it.gender == 1) R.drawable.item_border_sex_man else R.drawable.item_border_sex_girl)
        GlideApp.with(AppConf.getApplication())
                .load(if(it.gender == 1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
                .into(view!!.findViewById<AppCompatImageView>(R.id.iv_member_sex_icon))
        view!!.findViewById<AppCompatTextView>(R.id.tv_member_age).text = "${it.age}"
        view!!.findViewById<AppCompatImageView>(R.id.iv_chat_room_level).visibility = View.VISIBLE
        GlideApp.with(AppConf.getApplication())
                .load(it.icon)
                .into(view!!.findViewById<AppCompatImageView>(R.id.iv_chat_room_level))

    }

    override fun onDestroy() {
        // Stops the countdown so it no longer writes to the view after the fragment is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
