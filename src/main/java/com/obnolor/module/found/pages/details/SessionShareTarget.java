/*
 * Glide target that, once the logo bitmap has loaded, shares a web page for the post through
 * AppWeChat with the "session" scene, using that bitmap as the thumbnail.
 */
package com.obnolor.module.found.pages.details;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.found.entity.DynamicListBean;

class SessionShareTarget extends SimpleTarget<Bitmap> {

    final GraphicDynamicDetails details;
    final DynamicListBean bean;

    SessionShareTarget(GraphicDynamicDetails details, DynamicListBean bean) {
        this.details = details;
        this.bean = bean;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        // The title joins the sharer's nickname from details.userData and the author's nickname;
        // the description is the post content.
        AppWeChat.getInstance().shareWeb(details, "https://web.share.example/wap/h5_share.html?trendId=" + bean.getTrendId(), details.userData.getNickname() + "分享了" + bean.getNickname() + "动态", bean.getContent(), bitmap, "session");
    }
}
