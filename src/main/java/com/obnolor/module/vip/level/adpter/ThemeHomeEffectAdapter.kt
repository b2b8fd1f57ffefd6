/*
 * Renders each ThemeListBean as a small selectable tile with its icon and name, swapping the
 * border drawable by isSelect and registering the tile wrapper for child clicks.
 */
package com.obnolor.module.vip.level.adpter

import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.data.protocol.ThemeListBean

class ThemeHomeEffectAdapter(layoutResId: Int, data: List<ThemeListBean>?) : BaseQuickAdapter<ThemeListBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: ThemeListBean) {
        GlideApp.with(mContext)
                .load(item.icon)
                .into(helper.getView<View>(R.id.iv_home_effects) as AppCompatImageView)
        helper.setText(R.id.tv_home_effects,item.name)
        // isSelect must be non-null here, because the !! throws on null before any background is
        // set.
        helper.setBackgroundRes(R.id.item_them_wrap, if (item.isSelect!!) {
            R.drawable.item_background_border
        }else{
            R.drawable.item_border
        })
        helper.addOnClickListener(R.id.item_them_wrap)
    }
}
