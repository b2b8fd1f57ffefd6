/*
 * Shows a summary card for one chat order. initView reads a SimpleOrderBean from the arguments
 * under "simpleOrderBean" and binds the views. initData loads the picture and fills in the name
 * and service time, then uses getMark() to pick a progress image and highlight one of three
 * labels. Tapping the link row routes to "/order/user/detail" with the order id. Both initData and
 * the click handler use the bean that initView stored.
 */
package com.netease.nim.uikit.business.imChat;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.entity.imChatOrder.SimpleOrderBean;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.util.glide.GlideApp;

public class SimpleOrderItemFragment extends BaseFragment {

    private RoundedImageView avatar;
    private AppCompatTextView gameName;
    private AppCompatTextView orderTime;
    private AppCompatImageView progress;
    private AppCompatTextView text1;
    private AppCompatTextView text2;
    private AppCompatTextView text3;

    private SimpleOrderBean simpleOrderBean;

    @Override
    protected int setLayout() {
        return R.layout.fragment_item_chat_order;
    }

    @Override
    protected void initView() {
        // The arguments must carry this key: a missing bundle or value leaves nothing to show, and
        // later calls on the bean would throw a NullPointerException.
        simpleOrderBean = (SimpleOrderBean) getArguments().getSerializable("simpleOrderBean");
        avatar = fvbi(R.id.riv_game_avatar);
        gameName = fvbi(R.id.tv_game_name);
        orderTime = fvbi(R.id.tv_order_time);
        progress = fvbi(R.id.iv_order_progress);
        text1 = fvbi(R.id.tv_progress_text_1);
        text2 = fvbi(R.id.tv_progress_text_2);
        text3 = fvbi(R.id.tv_progress_text_3);

        fvbi(R.id.ll_link_to_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderDetail();
            }
        });
    }

    private void toOrderDetail() {
        // Concatenating with "" turns the id into a String whatever its type, so an id of 42 is
        // passed to withString as "42".
        String id = simpleOrderBean.getOrderId() + "";
        ARouter.getInstance().build("/order/user/detail").withString("orderId", id).navigation();
    }

    @Override
    protected void initData() {
        GlideApp.with(this)
                .load(simpleOrderBean.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);
        gameName.setText(simpleOrderBean.getName());
        orderTime.setText(simpleOrderBean.getServiceTime());
        // This default remains when getMark() is not 0, 1 or 2. In that case no label colour is
        // changed, so the labels keep the colours the layout gives them.
        int imgId = R.drawable.progress_reach_1;

        // Highlight the text of the current progress step
        switch (simpleOrderBean.getMark()) {
            case 0: {
                imgId = R.drawable.progress_reach_1;
                text1.setTextColor(getResources().getColor(R.color.red_color));
                text2.setTextColor(getResources().getColor(R.color.g9));
                text3.setTextColor(getResources().getColor(R.color.g9));
                break;
            }
            case 1: {
                imgId = R.drawable.progress_reach_2;
                text1.setTextColor(getResources().getColor(R.color.g9));
                text2.setTextColor(getResources().getColor(R.color.red_color));
                text3.setTextColor(getResources().getColor(R.color.g9));
                break;
            }
            case 2: {
                imgId = R.drawable.progress_reach_3;
                text1.setTextColor(getResources().getColor(R.color.g9));
                text2.setTextColor(getResources().getColor(R.color.g9));
                text3.setTextColor(getResources().getColor(R.color.red_color));
                break;
            }
        }
        // The image is set after the switch, so an unmatched mark still shows the default step-one
        // image.
        progress.setImageResource(imgId);
    }
}
