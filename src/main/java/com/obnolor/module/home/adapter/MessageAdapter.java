/*
 * Renders comment rows with time, nickname, text, star score, a circular avatar and an optional
 * four-column grid of picture thumbnails. For each row with enough picture text, convert builds a
 * new inner adapter from the comma-separated URLs. Tapping a thumbnail looks up its URL and opens
 * a one-image full-screen preview started from the stored activity. The application context drives
 * the grid layout manager and the thumbnail loads, and the activity is used only to start the
 * preview.
 */
package com.obnolor.module.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.MessageBean;
import com.previewlibrary.GPreviewBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean ,BaseViewHolder> {
    /**
     * Application context taken from the activity in the constructor.
     */
    private Context context;
    private Activity activity;
    public  MessageAdapter(int layoutResId, @Nullable List<MessageBean> data, Activity mActivity){
        super(layoutResId,data);
        this.context = mActivity.getApplication();
        this.activity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_message_row_create_time,item.getCommentDate());
        helper.setText(R.id.tv_message_row_title,item.getNickName());
        helper.setText(R.id.tv_message_row_content,item.getContent());

        RecyclerView recyclerView = helper.getView(R.id.rv_message_row_img);

        String imgPath = item.getPics();

        RatingShow ratingShow = helper.getView(R.id.rs_item_game_rating);
        String score = item.getScore();
        // The score text is parsed as a float, so "4.5" shows 4.5 stars; a null score leaves the
        // stars as they were.
        if (score!=null){
           ratingShow.setView(Float.parseFloat(score));
        }

        // Only strings longer than five characters count as holding pictures. For example
        // "a.jpg,b.jpg" splits into two thumbnails.
        if(imgPath != null && imgPath.length() > 5) {
            //有图片需要加载
            String[] imgs = imgPath.split(",");
            imgAdapter adapter = new imgAdapter(R.layout.item_roundimage,Arrays.asList(imgs));
            // position indexes the inner adapter's URL list; the click arrives here only because
            // the inner adapter registers its image view with addOnClickListener.
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    List<?> data= adapter.getData();
                    String url = (String)data.get(position);
                    showBigImage(new UserViewInfo(url));
                }
            });

            GridLayoutManager layoutManager = new GridLayoutManager(context,4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        } else {
            // Removing the adapter keeps a recycled row from showing the pictures of an earlier
            // message.
            recyclerView.setAdapter(null);
        }

        GlideApp.with(mContext)
                .load(item.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into((CircleImageView) helper.getView(R.id.civ_user_message_avatar));

    }

    /**
     * Shows exactly one picture, starting at index zero, with a numeric indicator.
     */
    private void showBigImage(UserViewInfo item){
        GPreviewBuilder.from(activity)
                       .setSingleData(item)
                       .setCurrentIndex(0)
                       .setSingleFling(true)
                       .setType(GPreviewBuilder.IndicatorType.Number)
                       .start();
    }

    /**
     * As a non-static inner class it reads the outer context field for its margin and its image
     * loads.
     */
    private  class  imgAdapter extends  BaseQuickAdapter<String, BaseViewHolder> {
        public  imgAdapter(int layoutResId,@Nullable List<String> data){
            super(layoutResId,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            RoundedImageView picView = helper.getView(R.id.riv_sing);

            // 60 dp in pixels sets a square size, for example 120 px at density 2.0.
            int length = DimenUtil.dip2px(AppConf.getApplication(),60);

            // The params are built as LinearLayoutCompat params so the cast on the next line can
            // set a 12 dp right margin.
            ViewGroup.LayoutParams param = new LinearLayoutCompat.LayoutParams(length,length);

            ((LinearLayoutCompat.LayoutParams) param).setMargins(0 ,0,DimenUtil.dip2px(context,12),0);
            picView.setLayoutParams(param);
            // This registration is what lets the outer onItemChildClick receive taps on the
            // thumbnail.
            helper.addOnClickListener(R.id.riv_sing);
            GlideApp.with(context)
                    .load(item)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.err)
                    .centerCrop()
                    .into(picView);
        }
    }
}
