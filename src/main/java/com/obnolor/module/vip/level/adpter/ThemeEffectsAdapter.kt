/*
 * Binds each ThemeListBean row into a theme-effect preview card that pairs the item's artwork with
 * the avatar and user name passed into the constructor. BaseQuickAdapter calls convert once per
 * bound row, so every view, the avatar included, is set again from scratch on each bind. Taps on
 * the card border are only registered as child clicks here, and reacting to them is left to the
 * adapter's item-child-click listener.
 */
package com.obnolor.module.vip.level.adpter

import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.data.protocol.ThemeListBean

class ThemeEffectsAdapter(layoutResId: Int, data: List<ThemeListBean>?,private val mAvatar: String,private val mUserName: String) : BaseQuickAdapter<ThemeListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ThemeListBean) {
        // Each expire code maps to one fixed label, and any other value, null included, writes an
        // empty string so a recycled row never keeps the previous item's label.
        when(item.expire){
            "0" -> helper.setText(R.id.tv_theme_time,"永久")
            "1" -> helper.setText(R.id.tv_theme_time,"7天")
            "2" -> helper.setText(R.id.tv_theme_time,"30天")
            else -> helper.setText(R.id.tv_theme_time,"")
        }
        helper.setText(R.id.tv_theme_efftect_name,item.name)
        helper.setText(R.id.tv_theme_life,item.methodName)
        GlideApp.with(mContext)
                .load(mAvatar)
                .centerCrop()
                .into(helper.getView<View>(R.id.ri_user_image) as RoundedImageView)
        helper.setText(R.id.tv_theme_user_name,mUserName)
        helper.setBackgroundRes(R.id.ll_border_context, if (item.isSelect!!) {
            R.drawable.item_theme_select_effect
        }else{
            R.drawable.item_theme_effects
        })
        GlideApp.with(mContext)
                .load(item.image)
                .centerCrop()
                .into(helper.getView<View>(R.id.iv_theme_background) as RoundedImageView)
        GlideApp.with(mContext)
                .load(item.messageBox)
                .centerCrop()
                .into(helper.getView<View>(R.id.iv_theme_message_box) as AppCompatImageView)
        helper.addOnClickListener(R.id.ll_border_context)
    }
}
