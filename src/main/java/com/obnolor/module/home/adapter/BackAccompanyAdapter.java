/*
 * A plain RecyclerView adapter over a list of AccompanyItemBean. onCreateViewHolder inflates the
 * accompany_list_item row and wraps it in the inner ViewHolder, which looks up the row's views
 * once, and getItemCount reports the list size. The list is kept by reference, so changes to it
 * show once the owner notifies the adapter.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.AccompanyItemBean;

import java.util.List;

public class BackAccompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AccompanyItemBean> list;
    private LayoutInflater mInflater;

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public BackAccompanyAdapter(List<AccompanyItemBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(AppConf.getApplication());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent's context and attachToRoot false lets RecyclerView attach the
        // row itself while the row keeps the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accompany_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccompanyItemBean item = list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds view references found by ID once per row, so later binding needs no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView avatarLabel, name, count, title, label, price;
        AppCompatImageView avatar;
        RelativeLayout iconStart;

        public ViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            count = view.findViewById(R.id.tv_count);
            title = view.findViewById(R.id.tv_title);
            iconStart = view.findViewById(R.id.ll_icon_start_play);
            count = view.findViewById(R.id.tv_count);
            avatar = view.findViewById(R.id.avatar_bg);
            label = view.findViewById(R.id.tv_label);
            price = view.findViewById(R.id.tv_price);
        }
    }
}
