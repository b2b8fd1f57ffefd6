/*
 * Renders each OrderItemBean as one order card row in a BaseQuickAdapter list. convert fills the
 * shared text fields and the UserAvatar, then calls setState. setState hides the confirm, cancel
 * and method buttons and sets price visibility from orderType. A switch on getStatus then shows,
 * labels, colors and wires the buttons that each status allows. Taps on registered buttons go to
 * the item-child click listener set on the adapter, which tells them apart by view id.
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

public class OrderListItemAdapter extends BaseQuickAdapter<OrderItemBean,BaseViewHolder> {

    /**
     * layoutResId is the card layout inflated for every row, and it must contain every view id
     * used in convert and setState. A null list is accepted, and the base adapter then starts from
     * an empty list.
     */
    public OrderListItemAdapter(int layoutResId, @Nullable List<OrderItemBean> beans) {
        super(layoutResId,beans);
    }

    @Override
    protected void convert(BaseViewHolder helper,final OrderItemBean order) {

        // The pattern keeps minute precision only, so seconds are dropped from the shown creation
        // time.
        String createTime = CommonUtil.formatDate(order.getCreateTime(),"yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_item_order_card_create_time,createTime );

        // Each setter returns the same holder, so the calls chain. The amount is turned into a
        // String by concatenation so it is shown as text.
        helper.setText(R.id.tv_item_order_card_numb,"订单编号:" + order.getOrderId())
              .setText(R.id.item_order_card_nickname, order.getNickname())
              .setText(R.id.item_order_card_id,"ID "+ order.getNo())
              .setText(R.id.item_order_card_time, order.getServiceTime())
              .setText(R.id.item_order_card_price, order.getAmount() + "")
              .setText(R.id.tv_order_card_status, order.getText());

        // getView casts to the type of the variable it is assigned to, so the view with this id
        // must be a UserAvatar or binding fails with a ClassCastException.
        UserAvatar avatarView = helper.getView(R.id.civ_item_order_card_avatar);
        avatarView.setAvatarPic(order.getIcon());
        avatarView.setGenderIcon(order.getGender());
        //处理不同订单状态的布局
        setState(helper, order);
    }

    /**
     * Rows are recycled, so each call must first undo what an earlier order left on the holder.
     * That is why the buttons are reset before the switch, not only in the branches that show
     * them.
     */
    private void setState(BaseViewHolder helper, final OrderItemBean order){

        int status = order.getStatus();
        // orderType 3 makes the price and its unit INVISIBLE, keeping their space. Statuses 1, 5,
        // 6 and 12 turn them back on below, so a type 3 order shows its price only in those
        // statuses.
        if (3 == order.getOrderType()){
            helper.setVisible(R.id.item_order_card_price,false);
            helper.setVisible(R.id.item_order_card_price_unit,false);
        } else {
            helper.setVisible(R.id.item_order_card_price,true);
            helper.setVisible(R.id.item_order_card_price_unit,true);
        }

        // setGone with false uses GONE, so no action button shows unless a case below makes it
        // visible again.
        helper.setGone(R.id.tv_item_order_confirm, false)
              .setGone(R.id.tv_item_order_cancel, false)
              .setGone(R.id.tv_item_order_method, false);
        switch (status) {
            // For an unpaid order, type 3 gets a confirm-payment button plus a method button whose
            // visibility depends on getFlag. All other types get pay and cancel buttons.
            case 1: // 待支付
                helper.setVisible(R.id.item_order_card_price,true );
                helper.setVisible(R.id.item_order_card_price_unit,true );
                if (3 == order.getOrderType()){
                    // A flag of 3 empties and hides the method button, and any other flag shows
                    // it. For example, type 3 with flag 1 ends with both the method and confirm
                    // buttons visible.
                    int orderStatus = order.getFlag();
                    if (3 == orderStatus){
                        helper.setText(R.id.tv_item_order_method,  "");
                        helper.setVisible(R.id.tv_item_order_method, false);
                    }else {
                        helper.setText(R.id.tv_item_order_method,  "去申诉");
                        helper.setVisible(R.id.tv_item_order_method, true);
                    }
                    // The text color and both click listeners are applied even when the method
                    // button was just hidden. An INVISIBLE view receives no taps, so a hidden
                    // button never fires.
                    helper.setTextColor(R.id.tv_item_order_method, Color.parseColor("#E98440"))
                    .setText(R.id.tv_item_order_confirm, "确认支付")
                    .setVisible(R.id.tv_item_order_confirm,true )
                    .addOnClickListener(R.id.tv_item_order_confirm)
                    .addOnClickListener(R.id.tv_item_order_method);
                } else {
                    helper.setText(R.id.tv_item_order_confirm, "付款")
                            .setVisible(R.id.tv_item_order_confirm,true )
                            .setText(R.id.tv_item_order_cancel, "取消订单")
                            .setVisible(R.id.tv_item_order_cancel,true )
                            .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                            .addOnClickListener(R.id.tv_item_order_confirm)
                            .addOnClickListener(R.id.tv_item_order_cancel);
                }
                break;
            // When waiting for acceptance, the single method button is shown for cancelling,
            // whatever the orderType.
            case 2: // 待接单
                helper.setText(R.id.tv_item_order_method, "取消订单")
                      .setVisible(R.id.tv_item_order_method, true)
                      .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                      .addOnClickListener(R.id.tv_item_order_method);
                break;
            case 3: // 准备中
                // Type 3 orders get no action in this status. setVisible(false) makes the method
                // button INVISIBLE, not GONE.
                if (3 == order.getOrderType()){
                    helper.setVisible(R.id.tv_item_order_method, false);
                }else {
                    helper.setText(R.id.tv_item_order_method, "申请退款")
                            .setVisible(R.id.tv_item_order_method, true)
                            .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                            .addOnClickListener(R.id.tv_item_order_method);
                }
                break;
            case 4: // 服务中
                // For type 3, both buttons become INVISIBLE, so the row keeps their space but
                // offers nothing to tap.
                if (3 == order.getOrderType()){
                    helper.setVisible(R.id.tv_item_order_method, false);
                    helper.setVisible(R.id.tv_item_order_confirm,false );
                } else {
                    // For other types, the method button's label switches on isAppeal: an order
                    // under appeal gets the appeal label, otherwise the refund label.
                    helper.setText(R.id.tv_item_order_confirm, "确认完成")
                            .setVisible(R.id.tv_item_order_confirm,true )
                            .setText(R.id.tv_item_order_method, order.isAppeal() ? "申诉" : "申请退款")
                            .setVisible(R.id.tv_item_order_method, true)
                            .setTextColor(R.id.tv_order_card_status, Color.parseColor("#4A90E2"))
                            .addOnClickListener(R.id.tv_item_order_confirm)
                            .addOnClickListener(R.id.tv_item_order_method);
                }
                break;
            case 5: // 已完成
                helper.setVisible(R.id.item_order_card_price,true );
                helper.setVisible(R.id.item_order_card_price_unit,true );
                // The review button appears only while isUserIsMark is false. Once that flag is
                // set, the row has no action button.
                if (!order.isUserIsMark()) {
                    helper.setText(R.id.tv_item_order_method, "去评价")
                          .setVisible(R.id.tv_item_order_method, true)
                            .addOnClickListener(R.id.tv_item_order_method);
                }
                break;
            // Statuses 6, 8, 9 and 10 all offer the same reorder button. Status 6 also forces the
            // price back on for type 3 orders.
            case 6: // 已取消
                helper.setVisible(R.id.item_order_card_price,true );
                helper.setVisible(R.id.item_order_card_price_unit,true );
                helper.setText(R.id.tv_item_order_method, "再来一单")
                      .setVisible(R.id.tv_item_order_method, true)
                        .addOnClickListener(R.id.tv_item_order_method);
                break;
            case 8: // 被拒绝
                helper.setText(R.id.tv_item_order_method, "再来一单")
                      .setVisible(R.id.tv_item_order_method, true)
                        .addOnClickListener(R.id.tv_item_order_method);
                break;
            case 9: // 已结单
                helper.setText(R.id.tv_item_order_method, "再来一单")
                      .setVisible(R.id.tv_item_order_method, true)
                        .addOnClickListener(R.id.tv_item_order_method);
                break;
            case 10: // 商家超时订单
                helper.setText(R.id.tv_item_order_method, "再来一单")
                      .setVisible(R.id.tv_item_order_method, true)
                        .addOnClickListener(R.id.tv_item_order_method);
                break;
            // Two actions are offered at once: confirm accepts the start of service and the method
            // button refuses it. Both are wired for clicks.
            case 11: // 玩家点击开始服务后
                helper.setText(R.id.tv_item_order_confirm, "确认开始服务")
                      .setVisible(R.id.tv_item_order_confirm ,true)
                      .setText(R.id.tv_item_order_method, "拒绝服务")
                      .setVisible(R.id.tv_item_order_method, true)
                      .setTextColor(R.id.tv_order_card_status, Color.parseColor("#E98440"))
                      .addOnClickListener(R.id.tv_item_order_method)
                      .addOnClickListener(R.id.tv_item_order_confirm);
                break;
            // Status 12 changes no button. It only restores the price and unit that type 3 orders
            // hide.
            case 12:
                helper.setVisible(R.id.item_order_card_price,true );
                helper.setVisible(R.id.item_order_card_price_unit,true );
                break;
            // Status 7 and any value not listed end with all three buttons still gone from the
            // reset above.
            default:
                break;
        }
    }
}
