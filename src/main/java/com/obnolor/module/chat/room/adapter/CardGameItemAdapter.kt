/*
 * Binds one service card per TalkBeansServices item: price with unit, rank, name and a
 * disk-cached, centre-cropped picture. Clicks on the order button, the name and the picture are
 * registered as child clicks. The owning screen handles them through the adapter's child-click
 * listener and tells them apart by view id.
 */
package com.obnolor.module.chat.room.adapter

import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.corelibrary.util.unit.Unit
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.TalkBeansServices

class CardGameItemAdapter(layoutResId: Int, data: MutableList<TalkBeansServices>?) : BaseQuickAdapter<TalkBeansServices, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TalkBeansServices) {
        // The price reads as a yuan sign, catPrice, a slash and whatever Unit.getUnitLast returns
        // for unitText.
        helper.setText(R.id.tv_game_item_price, "￥${item.catPrice}/${Unit.getUnitLast(item.unitText)}")
        helper.setText(R.id.tv_game_item_label, item.rank)
        helper.setText(R.id.tv_game_item_text, item.name)
        helper.addOnClickListener(R.id.tv_place_an_order)
        helper.addOnClickListener(R.id.tv_game_item_text)
        helper.addOnClickListener(R.id.riv_game_item_avatar)

        GlideApp.with(mContext)
                .load(item.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(helper.getView<View>(R.id.riv_game_item_avatar) as RoundedImageView)
    }
}
