/*
 * Binds each GiftNoBean row of a gift-quantity list, writing its num into one text view and its
 * name into a second text view beside it.
 */
package com.obnolor.module.chat.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.data.protocol.GiftNoBean

class GiftSelectNumberAdapter(layoutResId: Int,
                              data: List<GiftNoBean>) : BaseQuickAdapter<GiftNoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GiftNoBean) {
        helper.setText(R.id.tv_gift_num, item.num)
        helper.setText(R.id.tv_gift_num_text, item.name)
    }
}
