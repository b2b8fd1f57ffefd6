/*
 * Renders each voice seat of a live room from an EaseVoiceUser. A seat with no memberId shows a
 * placeholder avatar: locked first, then muted, then waiting. It also gets a fixed caption, no mic
 * icon and a blank index background. An occupied seat shows the user's avatar and a muted-mic icon
 * when close is set. It also shows a decorative frame while that frame's expiry is still in the
 * future. Taps on the seat wrapper reach the adapter's child-click listener.
 */
package com.obnolor.module.chat.room.adapter

import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.kt.baselibrary.utils.TimeUtils
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.EaseVoiceUser
import java.util.Date

class LiveRoomVoiceSeatAdapter(layoutResId: Int,
                               data: List<EaseVoiceUser>?)
    : BaseQuickAdapter<EaseVoiceUser, BaseViewHolder>(layoutResId, data) {

    val radius = DimenUtil.dip2px(AppConf.getApplication(), 52.0f)

    override fun convert(helper: BaseViewHolder, item: EaseVoiceUser) {
        helper.setText(R.id.tv_seat_nickname, item.userInfo.nickname)
        val avatar = helper.getView<RoundedImageView>(R.id.riv_seat_avatar)
        // The frame view is cleared on every bind because recycled holders would otherwise keep a
        // frame Glide loaded for a previous occupant; only the occupied branch below may set it
        // again.
        GlideApp.with(mContext).clear(helper.getView<View>(R.id.img_seat_frame))
        helper.getView<AppCompatImageView>(R.id.img_seat_frame).setImageDrawable(null)

        helper.addOnClickListener(R.id.rl_click_wrap)
        // The index badge shows layoutPosition + 1, so seat numbering follows list position
        // starting at 1.
        helper.setText(R.id.tv_index_number, "${helper.layoutPosition + 1}")

        // A null or empty memberId marks the seat as empty. lock outranks close, so a seat flagged
        // both locked and closed shows the lock image.
        if (item.userInfo.memberId.isNullOrEmpty()) {
            if (item.lock) {
                GlideApp.with(mContext).load(R.mipmap.live_room_lock)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(avatar)
            } else {
                if (item.close) {
                    GlideApp.with(mContext).load(R.mipmap.live_room_no_talking)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(avatar)
                }else{
                    GlideApp.with(mContext).load(R.mipmap.live_room_wait)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(avatar)
                    if (item.bossSeat){

                    }
                }
            }

            // This overwrites the nickname set at the top of convert, so an empty seat never shows
            // userInfo.nickname.
            helper.setText(R.id.tv_seat_nickname, "号麦")
            helper.getView<AppCompatImageView>(R.id.iv_avatar_mike_icon).visibility = View.GONE
            helper.setBackgroundRes(R.id.tv_index_number, R.drawable.seat_background_null)
        } else {
            val viewPort = item.userInfo.view
            // The frame shows only if view is non-null, its image is non-empty, expired is
            // non-empty and expired converts through TimeUtils.transToTimeStamp to a time after
            // Date().time. The !! is reached only after the isNullOrEmpty check has passed.
            if (viewPort?.image?.isNotEmpty() == true && viewPort.expired.isNullOrEmpty().not() && TimeUtils.transToTimeStamp(viewPort.expired!!) > Date().time) {
                loadImage(mContext, viewPort.image, helper.getView(R.id.img_seat_frame))
            }
            // If the avatar URL fails to load, the waiting placeholder used for empty seats is
            // shown instead.
            GlideApp.with(mContext).load(item.userInfo.icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.live_room_wait)
                    .centerCrop().into(avatar)

            // The mic icon is set visible or GONE in both branches, so a recycled holder never
            // keeps the previous seat's state.
            if (item.close) {
                val noVoice = helper.getView<AppCompatImageView>(R.id.iv_avatar_mike_icon)
                noVoice.visibility = View.VISIBLE
                GlideApp.with(mContext).load(R.mipmap.live_room_avatar_mini_no_talk)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.live_room_wait)
                        .centerCrop().into(noVoice)
            } else {
                helper.getView<AppCompatImageView>(R.id.iv_avatar_mike_icon).visibility = View.GONE
            }
            helper.setBackgroundRes(R.id.tv_index_number, R.drawable.live_room_opacity_radius_smaill)
        }
    }
}
