/*
 * Binds a comment list in which each row shows the avatar, nickname, text and time, and then
 * builds one text line under the comment for each of its replies. Taps on the comment's text and
 * name go to the adapter's item-child click listener. A tap on a reply line instead posts a
 * FoundReplyEventMsg through EventBus, carrying that reply's ids and the comment row's position
 * for subscribers to act on.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicCommentsListBean;
import com.obnolor.module.found.eventBus.FoundReplyEventMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论列表适配器
 */
public class DynamicCommentsListAdapter extends BaseQuickAdapter<DynamicCommentsListBean,BaseViewHolder> {
    public DynamicCommentsListAdapter(int layoutResId, @Nullable List<DynamicCommentsListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicCommentsListBean item) {
        //头像
        String image = item.getCommentAvatar();
        // With a null avatar no load starts, so the image view is left as it is.
        if (image!=null){
            GlideApp.with(mContext).load(image).centerCrop().into(((ImageView) helper.getView(R.id.iv_found_focus_user_portrait)));
        }
        //昵称
        helper.setText(R.id.tv_found_comments_name,item.getCommentNickname());
        //评价
        helper.setText(R.id.tv_found_comments_content,item.getContent());
        //评论时间
        helper.setText(R.id.tv_found_comments_time,item.getCommentTime());
        //给评论添加点击
        helper.addOnClickListener(R.id.tv_found_comments_content);
        helper.addOnClickListener(R.id.tv_found_comments_name);
        //获取回复列表
        LinearLayoutCompat layout = helper.getView(R.id.rl_found_dynamic_response);
        // Rows are recycled, so reply lines added by an earlier bind must be removed first;
        // without this each rebind would append the replies again.
        layout.removeAllViews();
        //当前的索引地址
        int adapterPostion = helper.getLayoutPosition();
        List<DynamicCommentsListBean.TrendAnswerViewBean> mAnswers = item.getAnswers();
        // getAnswers must return a list, not null; an empty list leaves the reply area empty.
        for (DynamicCommentsListBean.TrendAnswerViewBean bean : mAnswers) { //遍历添加回复列表
            View listItem = mLayoutInflater.inflate(R.layout.item_found_dynamic_response,null);
            String answerNickname = bean.getAnswerNickname();
            String name = bean.getCommentNickname();
            String content = bean.getContent();
            AppCompatTextView view = listItem.findViewById(R.id.tv_found_dynamic_reply_content);
            //定义文字变量
            String Label = "<font color='#666666'>"+answerNickname+"</font> " +
                    "<font color='#333333'>回复</font> " +
                    "<font color='#666666'>"+name+"</font>:"+
                    content;
            view.setText(Html.fromHtml(Label));
            layout.addView(listItem);
            //点击回复
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数据回显 用EventBus发送事件 根据事件实体来决定是否回显
                    FoundReplyEventMsg eventMsg = FoundReplyEventMsg.getIntsance("点击更新回复", bean.getCommentId(),bean.getTrendId(),
                            bean.getCommentMemberId(), bean.getAnswerNickname(), bean.getAnswerMemberId(),
                            adapterPostion,bean.getId());
                    EventBus.getDefault().post(eventMsg);
                }
            });
        }
    }
}
