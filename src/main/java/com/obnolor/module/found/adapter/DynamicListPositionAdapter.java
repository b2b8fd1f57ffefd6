/*
 * Binds place results: the title, then an address line of province, city and, when present, the
 * snippet, joined with no separators.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.PositionBean;

import java.util.List;

public class DynamicListPositionAdapter extends BaseQuickAdapter<PositionBean, BaseViewHolder> {
    public DynamicListPositionAdapter(int layoutResId, @Nullable List<PositionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PositionBean item) {
        helper.setText(R.id.tv_found_title,item.getTitle());
        String snippet = item.getSnippet();
        // Only a null snippet is dropped; an empty one adds nothing, and a null province or city
        // is concatenated as text.
        if (snippet!=null){
           helper.setText(R.id.tv_found_content,item.getProvince()+item.getCity()+item.getSnippet());
        }else {
            helper.setText(R.id.tv_found_content,item.getProvince()+item.getCity());
        }

    }
}
