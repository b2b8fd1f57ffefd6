/*
 * Binds one GiftUser per row of a gift-recipient list. Each row shows the user's avatar, a
 * selection marker that is visible only while the item is selected, and an order label in which
 * order 0 shows 主 and any other order shows its number.
 */
package com.obnolor.module.chat.room.adapter

import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.GiftUser

class GiftUserAdapter(layoutResId: Int,
                      data: List<GiftUser>) : BaseQuickAdapter<GiftUser, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GiftUser) {
        GlideApp.with(mContext).load(item.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.user_avatar))

        // BaseViewHolder.setGone shows the view when passed true and hides it with GONE when
        // passed false, so both branches equal setGone(R.id.select_tag, item.selected).
        if (item.selected) {
            helper.setGone(R.id.select_tag, true)
        } else {
            helper.setGone(R.id.select_tag, false)
        }

        val order = item.order
        helper.setText(R.id.user_no, if (order == 0) "主" else "$order")
    }
}
