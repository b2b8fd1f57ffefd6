/*
 * Binds the list of users waiting for a seat. Each row shows a two-digit place number, nickname,
 * avatar and audition tag, and the current user's own row is highlighted. The up-seat button
 * appears and reports child clicks only when isManager is true.
 */
package com.obnolor.module.chat.room.adapter

import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.WaitUserInfo

class EaseSeatWaitingAdapter(layoutResId : Int, data: List<WaitUserInfo>?, private val isManager : Boolean, private val currentUser: String)
    : BaseQuickAdapter<WaitUserInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: WaitUserInfo) {
        // Matching memberId against currentUser picks the highlight background; every other row
        // gets the bottom border.
        helper.setBackgroundRes(R.id.ll_wait_seat_wrap, if(currentUser != item.memberId) {
            R.drawable.border_bottom_light_gray
        } else {
            R.drawable.chat_room_active_state
        })
        // layoutPosition is zero-based, so the first row shows 01 and the tenth shows 10 without
        // padding.
        val position = helper.layoutPosition + 1
        helper.setText(R.id.tv_index_number, if(position > 9) {
            "$position"
        } else {
            "0${position}"
        })

        helper.setText(R.id.tv_user_nickname, item.nickname)
        val icon = item.icon
        // An empty icon string skips the image request.
        if(icon.isNotEmpty()){
            GlideApp.with(mContext)
                    .load(icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(helper.getView<View>(R.id.riv_user_avatar) as RoundedImageView)
        }

        // sign toggles the tag between visible and invisible, so its space is kept.
        helper.setVisible(R.id.tv_audition, item.sign)

        if(!isManager) {
            helper.setGone(R.id.tv_up_seat_btn, false)
        } else {
            helper.setGone(R.id.tv_up_seat_btn, true)
            helper.addOnClickListener(R.id.tv_up_seat_btn)
        }
    }
}
