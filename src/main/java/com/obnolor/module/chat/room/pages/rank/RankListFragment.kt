/*
 * Loads one ranking list for a chat room and renders it, keyed by the "id" and "tag" arguments
 * that getInstance puts in the bundle. initData requests the list through the room service and
 * parses the raw JSON string into a RoomRankOutBean. It hands the bean's list to renderView and,
 * when nextTime is more than a second ahead, starts a countdown. renderView puts the first three
 * entries into fixed podium slots and inflates one row per remaining entry, showing either the
 * diamond or the charm figure depending on the tag. Every avatar or row tap posts a
 * LinkToUserProfileEvent, and the single live timer is kept in countDownTimer so it can be
 * replaced or cancelled.
 */
package com.obnolor.module.chat.room.pages.rank

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import android.widget.RelativeLayout
import com.obnolor.kt.baselibrary.common.DefaultOnDataMismatchAdapter
import com.obnolor.kt.baselibrary.common.ext.clickWithTrigger
import com.obnolor.kt.baselibrary.common.ext.execute
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.kt.baselibrary.rx.BaseStringObserver
import com.obnolor.kt.baselibrary.ui.fragment.KtBaseFragment
import com.obnolor.kt.baselibrary.utils.TimeUtils
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.RoomRankListBean
import com.obnolor.module.chat.room.entities.RoomRankOutBean
import com.obnolor.module.chat.room.entities.RoomRankPrevBean
import com.obnolor.module.chat.room.event.LinkToUserProfileEvent
import com.obnolor.module.chat.room.service.RoomUserService
import com.obnolor.module.chat.room.service.impl.RoomUserServiceImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus
import java.util.Date

class RankListFragment : KtBaseFragment() {

    /**
     * Created lazily on first use, which is the request made in initData.
     */
    private val roomService: RoomUserService by lazy { RoomUserServiceImpl() }

    /**
     * Holds at most one running countdown: countDown cancels the old one before storing a new one,
     * and onDestroy cancels whatever is left.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Stores both arguments in the bundle. initData and renderView read them with !!, so an
         * instance created without these arguments throws when the list loads or renders.
         */
        fun getInstance(id: String, tag: String): RankListFragment {
            val rankListFragment = RankListFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("tag", tag)
            rankListFragment.arguments = bundle
            return rankListFragment
        }
    }

    override fun setLayout() = R.layout.chat_room_rank_list

    /**
     * The request starts here because renderView and countDown look up views through view and
     * rootView, and those views must already exist when the response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Sends id, tag and a fixed state of "0" to roomRankList. The result arrives as a raw string,
     * and this method parses it itself rather than relying on the observer's type.
     */
    override fun initData() {
        val params = mutableMapOf(
            "id" to arguments?.getString("id")!!,
            "tag" to arguments?.getString("tag")!!,
            "state" to "0"
        )
        execute(roomService.roomRankList(params),
            object: BaseStringObserver<String>(){
                override fun onSuccess(data: String?, msg: String?) {
                    // The mismatch factories for the two nested bean types are added before
                    // KotlinJsonAdapterFactory. Moshi consults factories in the order they were
                    // added, so those two types reach their mismatch factories first, with null
                    // passed as the default.
                    val moshi = Moshi.Builder()
                        .add(DefaultOnDataMismatchAdapter.newFactory(RoomRankListBean::class.java, null))
                        .add(DefaultOnDataMismatchAdapter.newFactory(RoomRankPrevBean::class.java, null))
                        .add(KotlinJsonAdapterFactory())
                        .build()
                    val moshiAdapter = moshi.adapter(RoomRankOutBean::class.java)
                    // bean is null when the body parses to JSON null, and in that case neither the
                    // list nor the countdown is touched.
                    val bean = moshiAdapter.fromJson(data)
                    bean?.list?.let {
                        // A rendering failure is reported to the crash reporter instead of
                        // propagating, so the nextTime handling below still runs.
                        try {
                            renderView(it)
                        }catch (e: Exception){
                            CrashReport.postCatchedException(e)
                        }
                    }
                    // Runs only when nextTime is present. Both nextTime and the current time are
                    // treated as epoch milliseconds.
                    bean?.nextTime?.also {
                        // Milliseconds left until nextTime. For example, nextTime equal to now +
                        // 90000 gives 90000 and starts a 90-second countdown. A value in the past,
                        // or one second or less away, starts no timer.
                        val time = it.toLong() - (Date().time)
                        if (time > 1000){
                            countDown(time)
                        }
                    }
                }
            }
        )

    }

    /**
     * Replaces any running timer with one that ticks every 1000 ms for starTime milliseconds and
     * rewrites the countDownTime text on each tick.
     */
    private fun countDown(starTime: Long){
        countDownTimer?.cancel()
        // The four values passed to the callback are written with a unit character after each, for
        // example "1 天 2 时 3 分 4 秒".
        countDownTimer = TimeUtils.countDownTimer(starTime, 1000) { day, hours, minutes, seconds ->
            val countDownTime = rootView.findViewById<AppCompatTextView>(R.id.countDownTime)
            countDownTime.text = "$day 天 $hours 时 $minutes 分 $seconds 秒"
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // Cancelling here stops ticks that would otherwise keep writing to countDownTime after the
        // fragment is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * A list with more than three entries takes the first branch: three podium slots plus one
     * inflated row per extra entry. A list with one to three entries takes the else branch, where
     * each slot is filled only if its index exists. An empty list changes no view at all.
     */
    private fun renderView(roomBeans: List<RoomRankListBean>){
        val tag = arguments?.getString("tag")!!
        // Tag "0" selects the diamond label and the diamond figure. Any other tag selects the
        // charm label and the charm figure, in every slot and row.
        val mock = if (tag == "0") "贡献钻石" else "收获魅力"
        // Exactly three entries fall to the else branch, which fills the same three slots through
        // its three separate checks.
        if (roomBeans.size > 3){
            view!!.findViewById<LinearLayoutCompat>(R.id.rankTop1Wrap).visibility = View.VISIBLE
            view!!.findViewById<LinearLayoutCompat>(R.id.rankTop2Wrap).visibility = View.VISIBLE
            view!!.findViewById<LinearLayoutCompat>(R.id.rankTop3Wrap).visibility = View.VISIBLE

            // Both lists are subList views over roomBeans. topList covers indexes 0 to 2 and
            // nextList starts at the fourth entry, so a list of 5 gives a nextList of 2.
            val topList = roomBeans.subList(0,3)
            val nextList = roomBeans.subList(3, roomBeans.size)
            loadImage(context, topList.get(0).avatar, view!!.findViewById(R.id.rankTop1Avatar))
            loadImage(context, topList.get(1).avatar, view!!.findViewById(R.id.rankTop2Avatar))
            loadImage(context, topList.get(2).avatar, view!!.findViewById(R.id.rankTop3Avatar))
            view!!.findViewById<AppCompatTextView>(R.id.rankTop1nickname).text = topList.get(0).nickname
            view!!.findViewById<AppCompatTextView>(R.id.rankTop2nickname).text = topList.get(1).nickname
            view!!.findViewById<AppCompatTextView>(R.id.rankTop3nickname).text = topList.get(2).nickname
            // Each podium line joins the label with the figure the tag selects, for example the
            // label followed by a space and the diamond value when tag is "0".
            view!!.findViewById<AppCompatTextView>(R.id.rankTop1charm).text = "$mock ${if(tag == "0") topList.get(0).diamond else topList.get(0).charm}"
            view!!.findViewById<AppCompatTextView>(R.id.rankTop2charm).text = "$mock ${if(tag == "0") topList.get(1).diamond else topList.get(1).charm}"
            view!!.findViewById<AppCompatTextView>(R.id.rankTop3charm).text = "$mock ${if(tag == "0") topList.get(2).diamond else topList.get(2).charm}"

            // 用户等级图标
            loadImage(context, topList.get(0).icon, view!!.findViewById<AppCompatImageView>(R.id.top1UserLabelIcon))
            loadImage(context, topList.get(1).icon, view!!.findViewById<AppCompatImageView>(R.id.top2UserLabelIcon))
            loadImage(context, topList.get(2).icon, view!!.findViewById<AppCompatImageView>(R.id.top3UserLabelIcon))

            view!!.findViewById<AppCompatTextView>(R.id.top1MemberAge).text = topList.get(0).age.toString()
            view!!.findViewById<AppCompatTextView>(R.id.top2MemberAge).text = topList.get(1).age.toString()
            view!!.findViewById<AppCompatTextView>(R.id.top3MemberAge).text = topList.get(2).age.toString()

            // 男女图标
            if (topList[0].gender == 1){
                view!!.findViewById<LinearLayoutCompat>(R.id.top1GenderWrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                view!!.findViewById<AppCompatImageView>(R.id.top1MemberSexIcon).setImageResource(R.mipmap.common_man_sex_icon)
            }else {
                view!!.findViewById<LinearLayoutCompat>(R.id.top1GenderWrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                view!!.findViewById<AppCompatImageView>(R.id.top1MemberSexIcon).setImageResource(R.mipmap.common_sex_girl_icon)
            }
            if (topList[1].gender == 1){
                view!!.findViewById<LinearLayoutCompat>(R.id.top2GenderWrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                view!!.findViewById<AppCompatImageView>(R.id.top2MemberSexIcon).setImageResource(R.mipmap.common_man_sex_icon)
            }else {
                view!!.findViewById<LinearLayoutCompat>(R.id.top2GenderWrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                view!!.findViewById<AppCompatImageView>(R.id.top2MemberSexIcon).setImageResource(R.mipmap.common_sex_girl_icon)
            }
            if (topList[2].gender == 1){
                view!!.findViewById<LinearLayoutCompat>(R.id.top3GenderWrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                view!!.findViewById<AppCompatImageView>(R.id.top3MemberSexIcon).setImageResource(R.mipmap.common_man_sex_icon)
            }else {
                view!!.findViewById<LinearLayoutCompat>(R.id.top3GenderWrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                view!!.findViewById<AppCompatImageView>(R.id.top3MemberSexIcon).setImageResource(R.mipmap.common_sex_girl_icon)
            }

            // 跳转到用户详情页面
            view!!.findViewById<RelativeLayout>(R.id.top1AvatarWrap).clickWithTrigger {
                // Each tap handler captures its own slot's memberId, so the three slots open
                // different profiles.
                linkToUserProfile(topList[0].memberId)
            }
            view!!.findViewById<RelativeLayout>(R.id.top2AvatarWrap).clickWithTrigger {
                linkToUserProfile(topList[1].memberId)
            }
            view!!.findViewById<RelativeLayout>(R.id.top3AvatarWrap).clickWithTrigger {
                linkToUserProfile(topList[2].memberId)
            }

            // index counts extra rows from zero. The displayed rank is index + 4 because ranks 1
            // to 3 sit on the podium.
            var index = 0
            nextList.forEach { item->
                val view = View.inflate(context, R.layout.chat_room_rank_list_item, null)
                // Ranks below 10 get a leading zero: index 0 shows "04", index 5 shows "09" and
                // index 6 shows "10".
                view.findViewById<AppCompatTextView>(R.id.rank_view_index).text = if(index > 5) (index + 4).toString() else ("0" + (index + 4))
                view.findViewById<AppCompatTextView>(R.id.tv_member_name).text = item.nickname
                loadImage(context, item.icon, view.findViewById(R.id.user_level_icon))
                loadImage(context, item.avatar, view.findViewById(R.id.iv_user_avatar))
                view.findViewById<AppCompatTextView>(R.id.tv_member_age).text = item.age.toString()
                // The same tag rule as the podium decides between the diamond and the charm figure
                // for each row.
                view.findViewById<AppCompatTextView>(R.id.tv_charm_text).text = "$mock ${if (tag == "0") item.diamond else item.charm}"
                if (item.gender == 1){
                    view.findViewById<LinearLayoutCompat>(R.id.ll_rank_view_wrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                    view.findViewById<AppCompatImageView>(R.id.iv_member_sex_icon).setImageResource(R.mipmap.common_man_sex_icon)
                }else {
                    view.findViewById<LinearLayoutCompat>(R.id.ll_rank_view_wrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                    view.findViewById<AppCompatImageView>(R.id.iv_member_sex_icon).setImageResource(R.mipmap.common_sex_girl_icon)
                }
                // this@RankListFragment is required because the local view variable shadows the
                // fragment's view property inside this loop. Rows are added in list order, so
                // display order matches rank.
                this@RankListFragment.view!!.findViewById<LinearLayoutCompat>(R.id.ll_rank_list_wrap).addView(view)
                // The row's listener captures the current item, so each row opens its own member's
                // profile.
                view.clickWithTrigger {
                    linkToUserProfile(item.memberId)
                }
                index ++
            }
        }else {
            // The three checks below are independent. With two entries, slots 1 and 2 are filled
            // and made visible, and slot 3 is left untouched.
            if (roomBeans.isNotEmpty()){
                view!!.findViewById<LinearLayoutCompat>(R.id.rankTop1Wrap).visibility = View.VISIBLE
                loadImage(context, roomBeans[0].avatar, view!!.findViewById(R.id.rankTop1Avatar))
                view!!.findViewById<AppCompatTextView>(R.id.rankTop1nickname).text = roomBeans[0].nickname
                view!!.findViewById<AppCompatTextView>(R.id.rankTop1charm).text = "$mock ${if (tag == "0") roomBeans[0].diamond else roomBeans[0].charm}"
                loadImage(context, roomBeans[0].icon, view!!.findViewById<AppCompatImageView>(R.id.top1UserLabelIcon))
                view!!.findViewById<AppCompatTextView>(R.id.top1MemberAge).text = roomBeans[0].age.toString()
                view!!.findViewById<RelativeLayout>(R.id.top1AvatarWrap).clickWithTrigger {
                    linkToUserProfile(roomBeans[0].memberId)
                }

                // 男女图标
                if (roomBeans[0].gender == 1){
                    view!!.findViewById<LinearLayoutCompat>(R.id.top1GenderWrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                    view!!.findViewById<AppCompatImageView>(R.id.top1MemberSexIcon).setImageResource(R.mipmap.common_man_sex_icon)
                }else {
                    view!!.findViewById<LinearLayoutCompat>(R.id.top1GenderWrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                    view!!.findViewById<AppCompatImageView>(R.id.top1MemberSexIcon).setImageResource(R.mipmap.common_sex_girl_icon)
                }
            }
            // Fills slot 2 from roomBeans[1] in the same way as slot 1, including its
            // tag-dependent figure and tap target.
            if (roomBeans.size > 1){
                view!!.findViewById<LinearLayoutCompat>(R.id.rankTop2Wrap).visibility = View.VISIBLE
                loadImage(context, roomBeans[1].avatar, view!!.findViewById(R.id.rankTop2Avatar))
                view!!.findViewById<AppCompatTextView>(R.id.rankTop2nickname).text = roomBeans[1].nickname
                view!!.findViewById<AppCompatTextView>(R.id.rankTop2charm).text = "$mock ${if (tag == "0") roomBeans[1].diamond else roomBeans[1].charm}"
                loadImage(context, roomBeans[1].icon, view!!.findViewById<AppCompatImageView>(R.id.top2UserLabelIcon))
                view!!.findViewById<AppCompatTextView>(R.id.top2MemberAge).text = roomBeans[1].age.toString()
                view!!.findViewById<RelativeLayout>(R.id.top2AvatarWrap).clickWithTrigger {
                    linkToUserProfile(roomBeans[1].memberId)
                }

                // 男女图标
                if (roomBeans[1].gender == 1){
                    view!!.findViewById<LinearLayoutCompat>(R.id.top2GenderWrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                    view!!.findViewById<AppCompatImageView>(R.id.top2MemberSexIcon).setImageResource(R.mipmap.common_man_sex_icon)
                }else {
                    view!!.findViewById<LinearLayoutCompat>(R.id.top2GenderWrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                    view!!.findViewById<AppCompatImageView>(R.id.top2MemberSexIcon).setImageResource(R.mipmap.common_sex_girl_icon)
                }
            }
            // Reached only when the list has exactly three entries, because larger lists took the
            // first branch.
            if (roomBeans.size > 2){
                view!!.findViewById<LinearLayoutCompat>(R.id.rankTop3Wrap).visibility = View.VISIBLE
                loadImage(context, roomBeans[2].avatar, view!!.findViewById(R.id.rankTop3Avatar))
                view!!.findViewById<AppCompatTextView>(R.id.rankTop3nickname).text = roomBeans[2].nickname
                view!!.findViewById<AppCompatTextView>(R.id.rankTop3charm).text = "$mock ${if (tag == "0") roomBeans[2].diamond else roomBeans[2].charm}"
                view!!.findViewById<AppCompatTextView>(R.id.top3MemberAge).text = roomBeans[2].age.toString()
                loadImage(context, roomBeans[2].icon, view!!.findViewById<AppCompatImageView>(R.id.top3UserLabelIcon))
                view!!.findViewById<RelativeLayout>(R.id.top3AvatarWrap).clickWithTrigger {
                    linkToUserProfile(roomBeans[2].memberId)
                }

                // 男女图标
                if (roomBeans[2].gender == 1){
                    view!!.findViewById<LinearLayoutCompat>(R.id.top3GenderWrap).setBackgroundResource(R.drawable.item_gender_border_sex)
                    view!!.findViewById<AppCompatImageView>(R.id.top3MemberSexIcon).setImageResource(R.mipmap.common_man_sex_icon)
                }else {
                    view!!.findViewById<LinearLayoutCompat>(R.id.top3GenderWrap).setBackgroundResource(R.drawable.item_border_sex_girl)
                    view!!.findViewById<AppCompatImageView>(R.id.top3MemberSexIcon).setImageResource(R.mipmap.common_sex_girl_icon)
                }
            }
        }
    }

    /**
     * Posts the member id on the default EventBus. Opening the profile is left to whichever
     * subscriber handles LinkToUserProfileEvent.
     */
    fun linkToUserProfile(memberId: String){
        EventBus.getDefault().post(LinkToUserProfileEvent.getInstance(memberId))
    }

}
