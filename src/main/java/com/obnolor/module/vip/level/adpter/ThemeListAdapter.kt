/*
 * Shows ThemeListBean items as three-per-row tiles with name, method text, expiry label and a
 * picture, bordered according to isSelect. The constructor's type chooses icon for the home-type
 * code and image otherwise. Unlike the other list adapters, it decodes the picture with asBitmap,
 * so an animated source shows as a still frame.
 */
package com.obnolor.module.vip.level.adpter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.dimen.DimenUtil
import com.obnolor.corelibrary.util.glide.GlideApp
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.base.StateConst
import com.obnolor.module.vip.level.data.protocol.ThemeListBean

class ThemeListAdapter(layoutResId: Int, data: List<ThemeListBean>?,val type: String) : BaseQuickAdapter<ThemeListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ThemeListBean) {
        // three items per row
        val width = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 54f))/3
        // The width from above sizes the wrapper after subtracting 54f passed through dip2px; for
        // example, a 1080 px screen with 162 px subtracted gives (1080 - 162) / 3 = 306 px per
        // tile.
        val mItemLayout = helper.getView<LinearLayoutCompat>(R.id.item_them_wrap)
        val layoutParams = mItemLayout.layoutParams
        layoutParams.width = width
        mItemLayout.layoutParams = layoutParams
        helper.setText(R.id.tv_theme_name,item.name)
        helper.setText(R.id.tv_theme_life,item.methodName)
       when(item.expire){
           "0" -> helper.setText(R.id.tv_theme_time,"永久")
           "1" -> helper.setText(R.id.tv_theme_time,"7天")
           "2" -> helper.setText(R.id.tv_theme_time,"30天")
            else -> helper.setText(R.id.tv_theme_time,"")
        }
        helper.setBackgroundRes(R.id.item_them_wrap, if (item.isSelect!!){
            R.drawable.item_background_border
        }else{
            R.drawable.item_border
        })
        // DiskCacheStrategy.ALL keeps both the source and the cropped result on disk, so scrolling
        // back re-binds without fetching the picture again.
        GlideApp.with(mContext)
                .asBitmap()
                .load(if (type == StateConst.StateConstType.THEME_TYPE_HOME.code) item.icon  else item.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(helper.getView<View>(R.id.iv_theme_avatar) as AppCompatImageView)
        helper.addOnClickListener(R.id.item_them_wrap)
    }
}
