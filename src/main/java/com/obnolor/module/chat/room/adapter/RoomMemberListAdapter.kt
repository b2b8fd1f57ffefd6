/*
 * Binds each room member to a row showing their avatar, nickname and an identity label based on
 * seat order. It also highlights the row of the user whose id was passed in at construction.
 */
package com.obnolor.module.chat.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.ChatRoomUsers

class RoomMemberListAdapter (layoutResId:Int, private val currentUser:String,data: List<ChatRoomUsers>?) : BaseQuickAdapter<ChatRoomUsers, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ChatRoomUsers) {
        // Only the row whose memberId equals currentUser gets the active background. Every other
        // row gets the plain bottom border.
        val border = if(currentUser != item.memberId) R.drawable.border_bottom_light_gray else R.drawable.chat_room_active_state
        helper.setBackgroundRes(R.id.ll_wait_seat_wrap, border)
        GlideApp.with(mContext).load(item.avatar).centerCrop().into(helper.getView(R.id.riv_avatar) as RoundedImageView)
        helper.setText(R.id.tv_member_name,item.nickname)
        val order = item.order
        // order 0 is the host seat, 1..8 are numbered seats, anything else is off-seat
        if (order == 0){
             helper.setText(R.id.tv_identity_text,"主持麦")
        }else if (1 >order || 8 <order){
            helper.setText(R.id.tv_identity_text,if(item.isUserManager)"管理员" else "观众")
        } else {
             helper.setText(R.id.tv_identity_text,"${order}号麦")
        }
    }

}
