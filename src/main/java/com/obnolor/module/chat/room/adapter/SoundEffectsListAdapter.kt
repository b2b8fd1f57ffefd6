/*
 * Binds each sound effect to a row that shows only its name, and this adapter keeps no other
 * state.
 */
package com.obnolor.module.chat.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.SoundEffect

class SoundEffectsListAdapter (layoutResId:Int, data: MutableList<SoundEffect>?) : BaseQuickAdapter<SoundEffect, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SoundEffect) {
        helper.setText(R.id.tv_sound_effect_name,item.name)
    }
}
