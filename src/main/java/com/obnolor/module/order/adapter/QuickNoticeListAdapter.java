/*
 * Binds each QuickRobVo as one notice row. convert writes the service category, the nickname, the
 * duration with the service count, a joined label line, and an area line picked from the skill
 * beans. It loads the avatar with Glide when a URL is present, then calls setState to style the
 * status button. The button's text comes straight from getStatusRStr, while setState picks its
 * color and background from the numeric getStatusR. Taps on the button go to the item-child click
 * listener.
 */
package com.obnolor.module.order.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.QuickRobVo;
import com.obnolor.corelibrary.entity.SkillBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.order.R;

import java.util.List;

public class QuickNoticeListAdapter extends BaseQuickAdapter<QuickRobVo,BaseViewHolder> {

    public QuickNoticeListAdapter(int layoutResId, @Nullable List<QuickRobVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final QuickRobVo item) {

        baseViewHolder.setText(R.id.tv_category_name, item.getServiceClass().getName());
        baseViewHolder.setText(R.id.tv_nickname, item.getNicknameM());
        // Duration and service count are joined by one space. For example, a duration "30" and a
        // count "x2" show as "30 x2".
        baseViewHolder.setText(R.id.tv_timer, item.getDuration() + " " + item.getServiceNumStr());

        AppCompatTextView statusRBtn = baseViewHolder.getView(R.id.tv_status_btn);
        // The listener is registered before the button's text and style are set. The order makes
        // no difference, because the click is only dispatched later.
        baseViewHolder.addOnClickListener(R.id.tv_status_btn);

        List<Label> labels = item.getLabels();
        // Each name gets " 、" appended, so labels A and B build "A 、B 、". The last two characters
        // are then cut, leaving "A 、B". With null or empty labels, tv_labels is not written.
        if(labels != null && labels.size()>0) {
            String content = "";
            for(Label label : labels) {
                content += label.getName() +" 、";
            }

            if(content.indexOf(" 、")>0) {
                content = content.substring(0,content.length()-2);
                baseViewHolder.setText(R.id.tv_labels, content);
            }
        }

        List<SkillBean> skillTagBeans = item.getSkillBeans();
        String mArea = "", mProvince="";
        // Type 1 supplies the area and type 2 the province, each from the first entry of its value
        // list. If several beans share a type, the last one wins, and a missing type leaves that
        // part empty.
        for(int i=0; i<skillTagBeans.size(); i++) {
            if(skillTagBeans.get(i).getType() == 1) {
                mArea = skillTagBeans.get(i).getValue().get(0).getName();
            }

            if(skillTagBeans.get(i).getType() == 2) {
                mProvince = skillTagBeans.get(i).getValue().get(0).getName();
            }

        }

        AppCompatTextView tv_area = baseViewHolder.getView(R.id.tv_area);

        tv_area.setText(mArea + " "  + mProvince);


        // 设置头像
        String iconUrl = item.getIconM();
        // With a null URL the avatar view is left untouched. A failed load shows R.mipmap.err
        // instead.
        if(iconUrl != null) {
            RoundedImageView avatarImageView = baseViewHolder.getView(R.id.riv_avatar);

            GlideApp.with(mContext)
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.err)
                    .centerCrop()
                    .into(avatarImageView);
        }

        setState(statusRBtn, item);
    }

    /**
     * The label is always taken from getStatusRStr, so only the color and background depend on the
     * numeric status.
     */
    private void setState(AppCompatTextView statusRBtn, QuickRobVo quickRobVo) {
        Integer statusR = quickRobVo.getStatusR();
        statusRBtn.setText(quickRobVo.getStatusRStr());
        // Codes 2 and 3 share the gray background and the same text color. Code 1 uses the gray
        // background with a different text color, and code 0 alone uses the other background. Any
        // other code leaves the recycled view's previous style in place.
        switch (statusR){
            case 0://可以抢单
                statusRBtn.setTextColor(Color.parseColor("#000000"));
                statusRBtn.setBackgroundResource(R.drawable.background_radius_org);
                break;
            case 1://正在抢单
                statusRBtn.setTextColor(Color.parseColor("#4A90E2"));
                statusRBtn.setBackgroundResource(R.drawable.background_gray_radius);
                break;
            case 2://抢单成功
                statusRBtn.setTextColor(Color.parseColor("#666666"));
                statusRBtn.setBackgroundResource(R.drawable.background_gray_radius);
                break;
            case 3://抢单失败
                statusRBtn.setTextColor(Color.parseColor("#666666"));
                statusRBtn.setBackgroundResource(R.drawable.background_gray_radius);
                break;
            default:
                break;
        }
    }
}
