/*
 * Binds the same order card fields as OrderListItemAdapter but maps statuses to a different set of
 * actions in setState. First the three action buttons are reset to GONE and the price is hidden
 * for orderType 3. Then a run of independent if blocks, not a switch, tests status and sometimes
 * orderType, subStatus or isPartnerIsMark. Several blocks can match the same order, so later
 * blocks override what earlier ones set, and their order matters. Registered buttons report taps
 * to the adapter's item-child click listener by view id.
 */
package com.obnolor.module.order.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.ui.avatar.UserAvatar;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderItemBean;

import java.util.List;

public class OrderPartnerListItemAdapter extends BaseQuickAdapter<OrderItemBean,BaseViewHolder> {

    public OrderPartnerListItemAdapter(int layoutResId, @Nullable List<OrderItemBean> beans) {
        super(layoutResId,beans);
    }

    @Override
    protected void convert(BaseViewHolder helper,final OrderItemBean order) {
        String createTime = CommonUtil.formatDate(order.getCreateTime(),"yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_item_order_card_create_time,createTime );
        helper.setText(R.id.tv_item_order_card_numb,"订单编号:" + order.getOrderId())
              .setText(R.id.item_order_card_nickname, order.getNickname())
              .setText(R.id.item_order_card_id,"ID "+ order.getNo())
              .setText(R.id.item_order_card_time, order.getServiceTime())
              .setText(R.id.item_order_card_price, order.getAmount() + "")
              .setText(R.id.tv_order_card_status, order.getText());

        UserAvatar avatarView = helper.getView(R.id.civ_item_order_card_avatar);
        avatarView.setAvatarPic(order.getIcon());
        avatarView.setGenderIcon(order.getGender());
        //处理不同订单状态的布局
        setState(helper, order);
    }

    private void setState(BaseViewHolder helper, final OrderItemBean order){

        int status = order.getStatus();
        // The buttons are reset first so a recycled row never keeps buttons from the order it
        // showed before.
        helper.setGone(R.id.tv_item_order_confirm, false)
              .setGone(R.id.tv_item_order_cancel , false)
              .setGone(R.id.tv_item_order_method , false);

        // Type 3 orders start with the price and unit INVISIBLE. Only statuses 5 and 6 bring them
        // back further down.
        if(order.getOrderType() == 3){
            helper.setVisible(R.id.item_order_card_price,false );
            helper.setVisible(R.id.item_order_card_price_unit,false );
        } else {
            helper.setVisible(R.id.item_order_card_price,true );
            helper.setVisible(R.id.item_order_card_price_unit,true );
        }

        // Status 1 on a type 3 order shows a compensation-claim method button, which the blocks
        // right after may hide again.
        if (1 == status && order.getOrderType() == 3){
            if (1 == order.getStatus()){
                helper.setText(R.id.tv_item_order_method, "申请赔付")
                        .setVisible(R.id.tv_item_order_method, true)
                        .addOnClickListener(R.id.tv_item_order_method);
            }
        }
        if (1 == status && order.getOrderType() == 3 && order.getSubStatus() == 3){
            helper.setText(R.id.tv_item_order_method, "")
                    .setVisible(R.id.tv_item_order_method, false)
                    .addOnClickListener(R.id.tv_item_order_method);
        }

        // For status 1 on type 3, the claim button stays visible only when subStatus is neither 1
        // nor 3. For example, subStatus 2 keeps it, while subStatus 1 or 3 ends with empty text
        // and a hidden button.
        if (1 == status && order.getOrderType() == 3 && (order.getSubStatus() == 3||order.getSubStatus() == 1)){
            helper.setText(R.id.tv_item_order_method, "").setVisible(R.id.tv_item_order_method, false);
        }
        // Status 2 offers accepting the order through the confirm button.
        if (2 == status) {
            helper.setText(R.id.tv_item_order_confirm, "接单")
                  .setVisible(R.id.tv_item_order_confirm, true)
                  .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                  .addOnClickListener(R.id.tv_item_order_confirm);
        }

        // Status 3 offers starting the service through the confirm button.
        if (3 == status) {
            helper.setText(R.id.tv_item_order_confirm, "开始服务")
                    .setVisible(R.id.tv_item_order_confirm, true)
                    .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                    .addOnClickListener(R.id.tv_item_order_confirm);
        }
        // Status 7 puts agree-refund and refuse-refund side by side on the confirm and method
        // buttons. No other block here matches 7.
        if (7 == status) {
            helper.setText(R.id.tv_item_order_confirm, "同意退款")
                    .setVisible(R.id.tv_item_order_confirm, true)
                    .setText(R.id.tv_item_order_method, "拒绝退款")
                    .setVisible(R.id.tv_item_order_method, true)
                    .addOnClickListener(R.id.tv_item_order_confirm)
                    .addOnClickListener(R.id.tv_item_order_method);
        }

        // Status 4 always shows the terminate button, and type 3 orders also get a
        // confirm-completion button.
        if (4 == status) {
            helper.setText(R.id.tv_item_order_method, "终止服务")
                    .setVisible(R.id.tv_item_order_method, true)
                    .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                    .addOnClickListener(R.id.tv_item_order_method);
            if (order.getOrderType() == 3){
                helper.setText(R.id.tv_item_order_confirm, "确认完成");
                helper.addOnClickListener(R.id.tv_item_order_confirm);
                helper.setVisible(R.id.tv_item_order_confirm, true);
            }
        }
        // The review button appears only while isPartnerIsMark is false. This flag is separate
        // from the isUserIsMark flag that OrderListItemAdapter reads.
        if (5 == status&&!order.isPartnerIsMark()) {
            helper.setText(R.id.tv_item_order_method, "去评价")
                    .setVisible(R.id.tv_item_order_method, true)
                    .addOnClickListener(R.id.tv_item_order_method);
        }
        // For type 3, the price hidden above is shown again in status 5 or 6. Other types already
        // have it visible.
        if (5==status&&order.getOrderType()==3){
            helper.setVisible(R.id.item_order_card_price,true );
            helper.setVisible(R.id.item_order_card_price_unit,true );

        }
        if (6==status&&order.getOrderType() ==3){
            helper.setVisible(R.id.item_order_card_price,true );
            helper.setVisible(R.id.item_order_card_price_unit,true );
        }


    }
}
