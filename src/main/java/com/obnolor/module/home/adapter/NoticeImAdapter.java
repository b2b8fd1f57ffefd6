/*
 * Plain RecyclerView adapter for chat conversation rows showing nickname, last message, time, an
 * unread badge and an avatar. It holds the list by reference; setList swaps in another list
 * without calling any notify method, so the caller must notify the adapter for the change to
 * appear. Holder looks each view up once when it is created, so binding only sets values.
 */
package com.obnolor.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.EasemobListBean;

import java.util.List;

public class NoticeImAdapter extends RecyclerView.Adapter<NoticeImAdapter.Holder> {
    private   Context context;
    /**
     * Holds the row view inflated most recently; each onCreateViewHolder call overwrites it.
     */
    private   View   inflater;
    private List<EasemobListBean> list;

    public void setList(List<EasemobListBean> list) { this.list = list; }

    public NoticeImAdapter(Context app , List<EasemobListBean> list) {
        this.context = app;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup,  int i) {
        // With attachToRoot false the RecyclerView attaches the row itself, while viewGroup still
        // supplies the layout params.
        inflater = LayoutInflater.from(context).inflate(R.layout.item_notice_user, viewGroup, false);
        return new Holder(inflater);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        EasemobListBean item = list.get(i);
        holder.title.setText(item.getNickname());
        holder.desc.setText(item.getLastMessage());
        holder.timer.setText(item.getTimeStr());

        // A positive count shows the badge, so 3 gives "3"; zero or below hides it with INVISIBLE,
        // which keeps its space in the layout.
        if(item.getUnRead() > 0) {
            holder.count.setText(""+item.getUnRead());
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setText("0");
            holder.count.setVisibility(View.INVISIBLE);
        }

        GlideApp.with(context)
                .load(item.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        // The list's size is read directly, so the list must not be null.
        return list.size();
    }

    /**
     * Non-static, so every holder belongs to one adapter instance; its fields are package-visible
     * so onBindViewHolder can set them.
     */
    class Holder extends RecyclerView.ViewHolder {
        AppCompatTextView title;
        AppCompatTextView desc;
        AppCompatTextView timer;
        AppCompatTextView count;
        RoundedImageView avatar;

        public Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item_notice_user_title);
            desc = itemView.findViewById(R.id.tv_item_notice_user_desc);
            timer = itemView.findViewById(R.id.tv_item_notice_user_time);
            count = itemView.findViewById(R.id.tv_notice_unread_count);
            avatar = itemView.findViewById(R.id.tv_item_notice_user_avatar);
        }
    }
}
