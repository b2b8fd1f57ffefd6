/*
 * Lays out chat rooms as square cards whose side is half the screen width less a margin. Each card
 * shows the room name, creator nickname and online count. A type badge and its caption are picked
 * by matching item.type against the VoiceConstant.RoomType codes. The room image fills the cover
 * view and, for the OTHER type, also the badge.
 */
package com.obnolor.module.chat.room.adapter

import android.support.v7.widget.CardView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.ChatRoom
import com.obnolor.module.chat.room.emnus.VoiceConstant

class LiveRoomAdapter(layoutResId: Int,
                      data: List<ChatRoom>)
    : BaseQuickAdapter<ChatRoom, BaseViewHolder>(layoutResId, data) {

    /**
     * Computed once per adapter. For example, if the screen is 1080 px wide and 16 dp converts to
     * 48 px, (1080 - 48) / 2 gives a side of 516.
     */
    private val width = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 16.0f)) / 2

    /**
     * The card's width and height are both set to the same value, so every card is square whatever
     * size the layout file gives it.
     */
    override fun convert(helper: BaseViewHolder, item: ChatRoom) {
        val cardView = helper.getView<CardView>(R.id.crd_item_wrap)
        val cardParams = cardView.layoutParams
        cardParams.width = width
        cardParams.height = width
        cardView.layoutParams = cardParams

        helper.setText(R.id.tv_room_name, item.name)
        helper.setText(R.id.tv_create_name, item.nickname)
        helper.setText(R.id.tv_room_count, "${item.onlineUserCount}人")

        // The four type codes are checked in turn. A type matching none of them sets neither badge
        // view here, so those views keep whatever a recycled holder showed before.
        val type = item.type
        val iv_room_label_img = helper.getView<ImageView>(R.id.iv_room_label_img)
        if (type == VoiceConstant.RoomType.DISPATCH.code) {
            loadImage(mContext, R.mipmap.live_room_label_orange, iv_room_label_img)
            helper.setText(R.id.tv_room_label, VoiceConstant.RoomType.DISPATCH.message)
        } else if (type == VoiceConstant.RoomType.TEAM.code) {
            loadImage(mContext, R.mipmap.live_room_label_brown, iv_room_label_img)
            helper.setText(R.id.tv_room_label, VoiceConstant.RoomType.TEAM.message)
        } else if (type == VoiceConstant.RoomType.MUSIC.code) {
            loadImage(mContext, R.mipmap.live_room_label_violet, iv_room_label_img)
            helper.setText(R.id.tv_room_label, VoiceConstant.RoomType.MUSIC.message)
        } else if (type == VoiceConstant.RoomType.OTHER.code) {
            item.image?.apply {
                loadImage(mContext, this, iv_room_label_img)
            }
            helper.setText(R.id.tv_room_label, VoiceConstant.RoomType.OTHER.message)
        }

        // With a null image the cover view is not reloaded.
        item.image?.apply {
            loadImage(mContext, this, helper.getView(R.id.iv_room_covert_image) as ImageView)
        }
    }
}
