/*
 * Binds ThemeTitleBean entries as text tabs whose visibility follows hidden and whose background
 * swaps between two mipmap images by isCheck; each tab is registered for child clicks.
 */
package com.obnolor.module.vip.level.adpter

import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnolor.module.vip.level.R
import com.obnolor.module.vip.level.data.protocol.ThemeTitleBean

class ThemeItemAdapter(layoutResId: Int, data: List<ThemeTitleBean>?) : BaseQuickAdapter<ThemeTitleBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ThemeTitleBean) {
        helper.setText(R.id.tv_them_text, item.name)
        val mTextView = helper.getView<AppCompatTextView>(R.id.tv_them_text)
        // Both branches set visibility because a recycled view would otherwise stay hidden;
        // isCheck below must be non-null or the !! throws.
        if (item.hidden) {
            mTextView.visibility = View.GONE
        }else{
            mTextView.visibility = View.VISIBLE
        }

        if (item.isCheck!!) {
            mTextView.setBackgroundResource(R.mipmap.vip_module_red)
        }else{
            mTextView.setBackgroundResource(R.mipmap.vip_module_yellow)
        }
        helper.addOnClickListener(R.id.tv_them_text)
    }

}
