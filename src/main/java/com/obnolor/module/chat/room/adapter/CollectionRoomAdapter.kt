/*
 * Binds one room row from a MyChatRoomView: name, nickname, the id after an ID： prefix, the online
 * count followed by 人, the cover picture, and a type label. The type label's background image is
 * picked from item.type. Each image goes through Glide with all disk caching.
 */
package com.obnolor.module.chat.room.adapter

import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.MyChatRoomView

class CollectionRoomAdapter(layoutResId: Int, data: List<MyChatRoomView>?) : BaseQuickAdapter<MyChatRoomView, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MyChatRoomView) {
        helper.setText(R.id.tv_room_name, item.name)
        helper.setText(R.id.tv_room_desc, item.nickname)
        helper.setText(R.id.tv_room_id, "ID：${item.id}")
        helper.setText(R.id.tv_online_numb, "${item.onlineUserCount}人")
        var type = ""
        var typePic = 0
        // The cover request is made only when image is non-null.
        if (null != item.image) {
            GlideApp.with(mContext)
                    .load(item.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(helper.getView<View>(R.id.riv_room_pic) as RoundedImageView)
        }

        // type is matched as a string. "0", "1" and "2" get their own label and icon, and any
        // other value falls to 其他 with the music icon.
        when (item.type) {
            "0" -> {
                type = "派单"
                typePic = R.mipmap.chat_room_mark
            }
            "1" -> {
                type = "车队"
                typePic = R.mipmap.chat_room_type_carteam
            }
            "2" -> {
                type = "音乐"
                typePic = R.mipmap.chat_room_type_music
            }
            else -> {
                type = "其他"
                typePic = R.mipmap.chat_room_type_music
            }
        }

        // 设置背景
        if(0 != typePic) {
            // Loads the chosen mipmap resource id into the type background view.
            GlideApp.with(mContext)
                    .load(typePic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(helper.getView<View>(R.id.iv_type_bg) as AppCompatImageView)
        }
        helper.setText(R.id.tv_type_name, type)
    }
}
