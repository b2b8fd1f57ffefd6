/*
 * Binds MemberMenuBean entries to settings rows with a title, a description and an arrow whose
 * visibility follows isShowLine. Rows with id 3 or 7 get a 10dp top margin to set them apart.
 * Every other row gets back the margin the layout first had, so recycled views do not carry the
 * extra gap.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.MemberMenuBean;

import java.util.List;

/**
 * @Descript 用户设置的列表
 */
public class MemberSettingAdapter extends BaseQuickAdapter<MemberMenuBean,BaseViewHolder> {

    /**
     * Caches the layout's original top margin from the first bound row; it stays null until then,
     * which is why it is an Integer.
     */
    private Integer mDefaultTopMargin;

    public MemberSettingAdapter(int layoutResId, @Nullable List<MemberMenuBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberMenuBean item) {
        helper.setText(R.id.tv_item_setting_title,item.getTitle())
              .setText(R.id.tv_item_setting_text,item.getDescription());
        // Rows with isShowLine false hide the arrow; other rows show it.
        if(!item.isShowLine()){
            helper.setVisible(R.id.tv_item_setting_arrow,false);
        }else{
            helper.setVisible(R.id.tv_item_setting_arrow,true);
        }
        //对部分行设置上边距
        RelativeLayout baseRelativeLayout=helper.getView(R.id.tv_item_setting_row);
        // Read before any margin is changed, so it records the layout's own margin rather than the
        // 10dp value given to a special row.
        if(mDefaultTopMargin==null){
            mDefaultTopMargin=((RecyclerView.LayoutParams) baseRelativeLayout.getLayoutParams()).topMargin;
        }
        // dip2px turns the 10dp into pixels using the application context.
        if(item.getId()==3||item.getId()==7){
            //获取当前的布局参数
            RecyclerView.LayoutParams layoutP=(RecyclerView.LayoutParams) baseRelativeLayout.getLayoutParams();
            //设置上部10dp
            layoutP.topMargin=DimenUtil.dip2px(AppConf.getApplication(),10);
            baseRelativeLayout.setLayoutParams(layoutP);
        }else{
            RecyclerView.LayoutParams layoutP=(RecyclerView.LayoutParams) baseRelativeLayout.getLayoutParams();
            // Restoring the cached value undoes the 10dp gap that a recycled view may still carry
            // from row 3 or 7.
            layoutP.topMargin=mDefaultTopMargin;
            baseRelativeLayout.setLayoutParams(layoutP);
        }
    }
}
