/*
 * Binds each song to a row showing its title, a duration line built by TimeUtils.timeParse, and
 * its singer, with the placeholder singer value replaced by a fixed label.
 */
package com.obnolor.module.chat.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.kt.baselibrary.utils.TimeUtils
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.SongEntity

class MusicListAdapter  (layoutResId: Int, data: List<SongEntity>?) : BaseQuickAdapter<SongEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SongEntity) {
        helper.setText(R.id.tv_music_name,"${item.song}")
        // A null duration throws, so every song entity must have one.
        val time = item.duration!!
        val musicTime = TimeUtils.timeParse(time)
        helper.setText(R.id.tv_music_description, "时长：$musicTime")
        helper.setText(R.id.tv_singer,if("<unknown>" == item.singer) "未知的" else item.singer)
    }
}
