/*
 * Renders notification rows in one of two modes chosen per item. One is a recommendation panel
 * with text, time, a remote image and a clickable button; the other is a plain title row whose
 * icon depends on the adapter-wide type. convert shows one container and hides the other, then
 * setRecPanel or setAvatar fills it. The timer and title texts are written in both modes.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.NoticeMsgBean;

import java.util.List;

public class NoticeMsgAdapter extends BaseQuickAdapter<NoticeMsgBean , BaseViewHolder> {
    /**
     * Fixed at construction: 1, 2 and 3 pick a built-in icon in setAvatar, and any other value
     * loads the item's URL.
     */
    private final int type;
    public NoticeMsgAdapter(int layoutResId, @Nullable List<NoticeMsgBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeMsgBean item) {
        // getRec gives a Boolean that the if unboxes, so it must not be null.
        Boolean isRec = item.getRec();
        if(isRec) {
            // With setGone, true shows the view: a recommendation shows its wrapper and hides the
            // title, and the other branch does the reverse.
            helper.setGone(R.id.ll_rec_wrap , true);
            helper.setGone(R.id.tv_notice_list_title, false);
            //注册点击事件
            helper.addOnClickListener(R.id.tv_item_notice_sub);
            // The button is registered only for recommendation rows, so its child clicks come only
            // from them.
            setRecPanel(helper, item);
        } else {
            helper.setGone(R.id.tv_notice_list_title, true);
            helper.setGone(R.id.ll_rec_wrap , false);
            setAvatar(helper, item);
        }

        if(item.getSendTime() != null) {
            helper.setText(R.id.tv_item_notice_list_timer, item.getSendTime());
        }

        // Written in both modes, even when the title view is hidden.
        helper.setText(R.id.tv_notice_list_title, item.getContent());


    }

    private void setRecPanel(BaseViewHolder helper, NoticeMsgBean item) {
        helper.setText(R.id.tv_item_notice_rec_text, item.getContent());
        if(item.getSendTime() != null) {
            helper.setText(R.id.tv_item_notice_rec_timer, item.getSendTime());
        }

        // No disk cache strategy is set here, so Glide's default applies.
        GlideApp.with(mContext)
                .load(item.getUrl())
                .error(R.mipmap.err)
                .centerCrop()
                .into((RoundedImageView) helper.getView(R.id.iv_item_notice_list_icon));
    }


    private void setAvatar(BaseViewHolder helper, NoticeMsgBean item){
        // For example, type 2 always shows notice_read and ignores the item URL.
        switch (type){
            case 3:
                GlideApp.with(mContext)
                        .load(R.mipmap.notice_maill)
                        .error(R.mipmap.err)
                        .centerCrop()
                        .into((RoundedImageView) helper.getView(R.id.iv_item_notice_list_icon));
                break;
            case 2:
                GlideApp.with(mContext)
                        .load(R.mipmap.notice_read)
                        .error(R.mipmap.err)
                        .centerCrop()
                        .into((RoundedImageView) helper.getView(R.id.iv_item_notice_list_icon));
                break;
            case 1:
                GlideApp.with(mContext)
                        .load(R.mipmap.notice_bell)
                        .error(R.mipmap.err)
                        .centerCrop()
                        .into((RoundedImageView) helper.getView(R.id.iv_item_notice_list_icon));
                break;
            default:
                //渲染图片部分
                String avatar = item.getUrl();
                // With no url the icon is cleared.
                if(avatar == null || avatar.isEmpty()) {
                    // Clearing cancels any pending load and empties the view, so a recycled row
                    // does not keep another item's image.
                    GlideApp.with(mContext).clear((RoundedImageView) helper.getView(R.id.iv_item_notice_list_icon));
                    return;
                }

                GlideApp.with(mContext)
                        .load(avatar)
                        .error(R.mipmap.err)
                        .centerCrop()
                        .into((RoundedImageView) helper.getView(R.id.iv_item_notice_list_icon));
                return;
        }

    }
}
