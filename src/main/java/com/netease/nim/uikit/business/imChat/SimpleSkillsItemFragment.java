/*
 * Shows one service card with a place-order button. initView binds the views and makes the order
 * detail layout visible. initData reads a SimpleGameBean from the arguments under
 * "simpleGameBean", and setGameAdapter fills in the picture, name, order count, unit and price.
 * The button routes to "/order/confirm" with the bean's service id.
 */
package com.netease.nim.uikit.business.imChat;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.entity.imChatOrder.SimpleGameBean;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;

public class SimpleSkillsItemFragment extends BaseFragment {

    private RoundedImageView avatar;
    private AppCompatTextView count;
    private AppCompatTextView gameName;
    private AppCompatTextView price;
    private AppCompatTextView unit;
    private AppCompatTextView subBtn;
    private RelativeLayout orderLay;
    private SimpleGameBean simpleGameBean;

    @Override
    protected int setLayout() {
        return R.layout.fragment_item_skills;
    }

    @Override
    protected void initView() {
        avatar = fvbi(R.id.civ_chat_order_avatar);
        count = fvbi(R.id.tv_chat_order_count);
        gameName = fvbi(R.id.civ_chat_order_nickname);
        price = fvbi(R.id.tv_chat_order_price);
        unit = fvbi(R.id.tv_chat_order_unit);
        subBtn = fvbi(R.id.tv_chat_order_place);
        orderLay = fvbi(R.id.rl_order_single_detail);
        // The detail layout is made visible every time, whatever its visibility in the layout
        // file.
        orderLay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        simpleGameBean = (SimpleGameBean) getArguments().getSerializable("simpleGameBean");

        setGameAdapter(simpleGameBean);
    }

    private void setGameAdapter(SimpleGameBean bean) {
        GlideApp.with(mContext)
                .load(bean.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);

        gameName.setText(bean.getName());
        // The receive count goes between fixed text that keeps its leading spaces, so a count of
        // 12 shows "  接单：12次".
        count.setText("  接单：" + bean.getReceive() + "次");
        String unitStr = Unit.getUnit(bean.getUnit());
        unit.setText(unitStr);
        // A discount of exactly "0" shows the catalogue price, and any other string shows the
        // discounted price. getDiscount() must not be null, because equals is called on its
        // result.
        if (bean.getDiscount().equals("0")) {
            price.setText(bean.getCatPrice() + "");
        } else {
            price.setText(bean.getPriceAfterDiscount() + "");
        }

        // The listener captures the bean passed to this method, so a tap uses that bean's service
        // id.
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/order/confirm")
                        .withString("serviceId", bean.getServiceId())
                        .navigation();
            }
        });
    }

}
