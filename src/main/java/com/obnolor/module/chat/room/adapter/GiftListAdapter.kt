/*
 * Binds one gift cell for either the gift shop or the backpack, chosen by isRucksack. The backpack
 * shows the owned count and hides the price, and the shop does the reverse. The selected flag on
 * each GiftBean shows the active tag and brightens the name.
 */
package com.obnolor.module.chat.room.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.GiftBean

class GiftListAdapter(layoutResId: Int, data: MutableList<GiftBean>, private val isRucksack : Boolean) : BaseQuickAdapter<GiftBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        // setGone's flag means visible: true shows the view, false removes it from layout.
        if (isRucksack) {
            helper.setGone(R.id.price_wrap, false)
            helper.setGone(R.id.gift_count, true)
        } else {
            helper.setGone(R.id.price_wrap, true)
            helper.setGone(R.id.gift_count, false)
        }
        // Both texts are filled on every bind even when hidden; packNum 3 reads x3.
        helper.setText(R.id.gift_count, "x${item.packNum}")
        helper.setText(R.id.price, "${item.value}")
        helper.setText(R.id.gift_name, item.givingName)

        // Both branches set tag and colour, so a recycled cell never keeps an earlier item's
        // selection look.
        if (item.selected) {
            helper.setGone(R.id.active_tag, true)
            helper.setTextColor(R.id.gift_name, Color.parseColor("#ffffff"))
        } else {
            helper.setGone(R.id.active_tag, false)
            helper.setTextColor(R.id.gift_name, Color.parseColor("#eeeeee"))
        }

        GlideApp.with(mContext)
                .load(item.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(helper.getView<View>(R.id.gift_icon) as ImageView)
    }
}
