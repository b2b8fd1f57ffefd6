/*
 * Binds ranking rows for a chat room. Each row shows a 1-based rank taken from its list position,
 * a nickname and one score line. The constructor's tag chooses that line: diamonds contributed
 * when tag equals CONTRIBUTION_TAG, and charm gained for any other tag. It also loads the avatar,
 * a level badge image and a gender-styled background and icon.
 */
package com.obnolor.module.chat.room.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.CatConfig
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.chat.room.R
import com.obnolor.module.chat.room.entities.RoomRankListBean

class LiveRoomListAdapter(layoutResId: Int,
                          data: MutableList<RoomRankListBean>?,
                          private var tag: Int) : BaseQuickAdapter<RoomRankListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RoomRankListBean) {
        // The rank comes from layoutPosition, not from the bean, so it is only correct while the
        // list order is the rank order; position 0 shows 1.
        helper.setText(R.id.tv_chat_room_number, "${helper.layoutPosition + 1}")
        helper.setText(R.id.tv_user_name, item.nickname)
        if (tag == CatConfig.Tag.CONTRIBUTION_TAG.code) {
            helper.setText(R.id.tv_chat_room_ct, "贡献钻石${item.diamond}")
        } else {
            helper.setText(R.id.tv_chat_room_ct, "收获魅力 ${item.charm}")
        }

        // Unlike the other loads in this method, the avatar request is bound to the application
        // context rather than mContext.
        GlideApp.with(AppConf.getApplication()).load(item.avatar)
                .centerCrop()
                .into(helper.getView<View>(R.id.iv_chat_room_avatar) as RoundedImageView)

        // item.level is handed straight to Glide as the image source, so it must be something
        // Glide can load.
        GlideApp.with(mContext).load(item.level)
                .centerCrop()
                .into(helper.getView<View>(R.id.iv_chat_room_level) as AppCompatImageView)

        // Only gender 1 gets the man background and icon; every other value, including unset,
        // falls through to the girl resources.
        helper.getView<LinearLayoutCompat>(R.id.ll_wrap_gender)
                .setBackgroundResource(if (item.gender == 1) R.drawable.item_border_sex_man
                else R.drawable.item_border_sex_girl)

        GlideApp.with(mContext).load(if (item.gender == 1) R.mipmap.chat_room_man else R.mipmap.chat_room_girl)
                .centerCrop()
                .into(helper.getView<View>(R.id.iv_member_sex_icon) as AppCompatImageView)
    }
}
