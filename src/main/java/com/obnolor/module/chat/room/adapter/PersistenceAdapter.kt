/*
 * Binds each user's avatar into a rounded image view. A present avatar is loaded center-cropped
 * with full disk caching, and a missing one clears the view.
 */
package com.obnolor.module.chat.room.adapter

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.ChatRoomUsers

class PersistenceAdapter(layoutResId:Int, data:List<ChatRoomUsers>?) : BaseQuickAdapter<ChatRoomUsers, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ChatRoomUsers) {
        val avatar = item.avatar
        val view = helper.getView(R.id.riv_avatar) as RoundedImageView
        // A null avatar skips the load and clears the image view.
        if (avatar != null) {
            GlideApp.with(mContext).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(view)
        } else {
            // Clearing through Glide cancels any load still pending for this reused view, so a
            // late result from the previous user cannot appear after the image is emptied.
            GlideApp.with(mContext).clear(view)
            view.setImageDrawable(null)
        }
    }

}
