/*
 * Binds one full post card: author avatar, gender icon, location and time line, text, the linked
 * skill card with price and unit, praise and comment counts, follow state and a nested image grid.
 * The grid gets a fresh DynamicLabelImageAdapter on every bind, and a tap on a grid cell opens a
 * full-screen preview of the post's images starting at that cell. Most other taps are routed by
 * view id to the adapter's item-child click listener.
 */
package com.obnolor.module.found.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicListBean;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文动态列表适配器
 */
public class DynamicGraphicListAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {

    private IThumbViewInfo item;
    /**
     * Serves as the Context for the grid's layout manager and as the starting Activity for the
     * image preview.
     */
    private Activity mActivity;

    public DynamicGraphicListAdapter(int layoutResId, @Nullable List<DynamicListBean> data, Activity activity) {
        super(layoutResId, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {
        String icon = item.getIcon();
        if (icon != null) {
            //用户头像
            GlideApp.with(mContext).load(icon).centerCrop().into(((ImageView) helper.getView(R.id.iv_found_details_user_portrait)));
        }
        //性别
        int gender = item.getGender();
        AppCompatImageView imageView = helper.getView(R.id.iv_found_details_man);
        // Only gender 1 picks the male icon; any other value, including 0, shows the female one.
        if (gender == 1) {
            imageView.setImageResource(R.mipmap.found_module_man);
        } else {
            imageView.setImageResource(R.mipmap.found_module_woman);
        }
        //地址+距离+时间
        if ("".equals(item.getCity()) && "".equals(item.getAddress())) {
            String bt = "<font color='#539EFF'>" + item.getBeforeTime() + "</font>";
            helper.setText(R.id.tv_found_details_distance, Html.fromHtml(bt));
        } else if ("".equals(item.getAddress())) {
            // For example, city "A" with an empty address gives "A|" followed by the time in the
            // highlight color.
            String bt = item.getCity() + "<font color='#539EFF'>|" + item.getBeforeTime() + "</font>";
            helper.setText(R.id.tv_found_details_distance, Html.fromHtml(bt));
        } else {
            String bt = item.getCity() + "·" + item.getAddress() + "<font color='#539EFF'> | " + item.getBeforeTime() + "</font>";
            helper.setText(R.id.tv_found_details_distance, Html.fromHtml(bt));
        }
        //昵称
        helper.setText(R.id.tv_found_details_name, item.getNickname());

        //用户动态
        String content = item.getContent();
        if (content != null) {
            helper.setText(R.id.tv_found_details_content, item.getContent());
        } else {
            helper.setText(R.id.tv_found_details_content, "");
        }
        // The skill logo is loaded on every bind, even for posts whose skill box is hidden below.
        String gameLogo = item.getInfo().getGameLogo();
        GlideApp.with(mContext).load(gameLogo).centerCrop().into(((ImageView) helper.getView(R.id.iv_found_details_skill_picture)));
        String name = item.getInfo().getName();
        //判断内容是否为空 为空得不刷新
        if (name != null) {
            //技能名称
            helper.setText(R.id.tv_found_details_skill_name,name);
        }
        String rank = item.getInfo().getRank();
        //判断内容是否为空 为空得不刷新
        if (rank != null) {
            //技能详细描述
            helper.setText(R.id.tv_found_details_skill, rank);
        }
        //查看当前商品是否有打折
        if(item.getInfo().getDiscount().equals("0")){//没打折
            //技能单价
            helper.setText(R.id.tv_found_details_price, item.getInfo().getUnitText());
        }else{//有打折
            helper.setText(R.id.tv_found_details_price, item.getInfo().getPriceAfterDiscountText());
        }

        //技能单位
        String ut = Unit.getUnit(item.getInfo().getUnit());
        helper.setText(R.id.tv_found_details_bureau, ut);
        //点赞量
        String countPraise = item.getCountPraise();
        //判断内容是否为空 为空得不刷新
        if (countPraise != null) {
            //点赞量
            helper.setText(R.id.tv_found_details_praise, countPraise);
        }
        //评论量
        String countComment = item.getCountComment();
        helper.setText(R.id.tv_found_details_comments, countComment);
        // A null from getService hides the skill, as false does.
        Boolean skillFlag = item.getService();
        //是否显示技能
        RelativeLayout rlIsSkill = helper.getView(R.id.rl_found_is_skill);
        if (Boolean.TRUE.equals(skillFlag)) {//显示
            rlIsSkill.setVisibility(View.VISIBLE);
        } else {//隐藏
            rlIsSkill.setVisibility(View.GONE);
        }
        //图片视图
        List<String> imagesCut = item.getImageCuts();
        RecyclerView recyclerView = helper.getView(R.id.rv_found_dynamic_details_image);
        //根据图片数量决定列数
        if (imagesCut.size() >= 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        }
        // A new adapter is made per bind, and it sizes its cells from the list length at
        // construction, so a single image gets the larger cell.
        DynamicLabelImageAdapter mLabelImageAdapter = new DynamicLabelImageAdapter(R.layout.item_found_dynamic_details_image, imagesCut);
        recyclerView.setAdapter(mLabelImageAdapter);
        //添加图片的点击
        List<String> images = item.getImages();
        //标签适配器里面点击图片
        mLabelImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the imagesCut grid but indexes getImages, so both lists must
                // line up in order and images must be at least as long.
                String url = images.get(position);
                // A null or empty URL at the tapped position opens nothing.
                if (url != null && !url.isEmpty()) {
                    List<IThumbViewInfo> mThumViewInfoList = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        // Each preview entry carries an empty Rect rather than the cell's
                        // on-screen bounds.
                        Rect rect = new Rect();
                        UserViewInfo info = new UserViewInfo(images.get(i));
                        info.setBounds(rect);
                        mThumViewInfoList.add(info);
                    }
                    GPreviewBuilder.from(mActivity)
                            .setData(mThumViewInfoList)// 图片集合
                            .setCurrentIndex(position)// 当前位置
                            .setSingleFling(true)// 是否在黑屏区域点击返回
                            .setType(GPreviewBuilder.IndicatorType.Number)// 指示器类型
                            .start();// 启动
                }
            }
        });
        //是否点赞
        boolean praise = item.isPraise();//在这里刷新图标
        AppCompatImageView iv_found_details_give = helper.getView(R.id.iv_found_details_no_give);
        if (praise) {
            iv_found_details_give.setImageResource(R.mipmap.found_module_selectlove);
        } else {
            iv_found_details_give.setImageResource(R.mipmap.found_module_love);
        }
        //是否关注
        boolean isFocus = item.isFocus();
        //先拿到控件
        AppCompatTextView textView = helper.getView(R.id.tv_found_details_focus);
        // A followed author gets the bordered background with grey text; an author not followed
        // gets the image background with white text.
        if (isFocus) {//关注
            textView.setBackgroundResource(R.drawable.fund_border_radius_bground);
            textView.setText("已关注");
            textView.setTextColor(Color.parseColor("#999999"));
        } else {//未关注
            textView.setBackgroundResource(R.mipmap.found_module_nofoucus);
            textView.setText("关注");
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Each id here is reported to the adapter's item-child click listener with this row's
        // position, and the host tells the taps apart by view id.
        helper.addOnClickListener(R.id.tv_found_details_focus);//给关注添加点击事件
        helper.addOnClickListener(R.id.iv_found_details_no_give);//给点赞添加点击事件
        helper.addOnClickListener(R.id.tv_found_details_praise);//给点赞数据添加点击事件
        helper.addOnClickListener(R.id.iv_found_details_user_portrait);//给用户头像添加点击
        helper.addOnClickListener(R.id.tv_found_details_place_order);//给下单添加点击
        helper.addOnClickListener(R.id.iv_found_details_little);//给分享添加点击事件
        helper.addOnClickListener(R.id.rl_found_is_skill);//代练点击
        helper.addOnClickListener(R.id.iv_found_details_comments);//给评论添加点击事件
        helper.addOnClickListener(R.id.tv_found_details_comments);//给评论数据添加点击事件
        helper.addOnClickListener(R.id.iv_found_details_little);//给分享添加点击事件
        helper.addOnClickListener(R.id.ll_found_little);//给分享数据添加点击事件
    }
}
