/*
 * Binds an OrderDetailsUserPayDelegate to its layout with Butter Knife. The constructor looks up
 * each required view by id under a root view and stores it in the delegate's fields, then sends
 * clicks on two copy views to the delegate's copy handler. Only those two views are kept here, so
 * that unbind can detach their listeners after clearing every field it set. A binding lasts from
 * construction until one unbind call.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.order.R;

/**
 * The delegate reaches its views only through the fields set here, so they are usable between
 * construction and unbind.
 */
public class OrderDetailsUserPayDelegate_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by unbind; null marks the binding as cleared.
   */
  private OrderDetailsUserPayDelegate target;

  /**
   * The tv_order_number_copy view, held only so unbind can remove its click listener; the delegate
   * has no field for it.
   */
  private View view7f0b03c8;

  /**
   * Same role for the tv_order_skill_name_copy view.
   */
  private View view7f0b03eb;

  /**
   * Searches the window's decor view, so the layout must already be attached to the window when
   * this runs.
   */
  @UiThread
  public OrderDetailsUserPayDelegate_ViewBinding(OrderDetailsUserPayDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException, naming the quoted field or method, if the id is
   * absent under source or its view is not the given class. An exception partway leaves the
   * earlier assignments and listeners in place.
   */
  @UiThread
  public OrderDetailsUserPayDelegate_ViewBinding(OrderDetailsUserPayDelegate target,
      View source) {
    this.target = target;

    View view;
    target.refresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh_body, "field 'refresh'", CommonRefreshHeader.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.rv_user_portrait, "field 'avatar'", RoundedImageView.class);
    // The quoted name is used only in the error message; the value goes to gender_2.
    target.gender_2 = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'gender'", AppCompatImageView.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.tv_order_submit_evaluation, "field 'payBtn'", AppCompatTextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'username'", AppCompatTextView.class);
    target.payBtnWrap = Utils.findRequiredViewAsType(source, R.id.ll_btn_wrap, "field 'payBtnWrap'", LinearLayoutCompat.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'userId'", AppCompatTextView.class);
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.iv_skills_portrait, "field 'gameIcon'", AppCompatImageView.class);
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'orderNum'", AppCompatTextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'orderStatus'", AppCompatTextView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.tv_skills_name, "field 'gameName'", AppCompatTextView.class);
    target.serviceTimer = Utils.findRequiredViewAsType(source, R.id.tv_time_content, "field 'serviceTimer'", AppCompatTextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", AppCompatTextView.class);
    target.tvOrderSkillName = Utils.findRequiredViewAsType(source, R.id.tv_order_skill_name, "field 'tvOrderSkillName'", AppCompatTextView.class);
    target.llOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.ll_order_pay_money, "field 'llOrderPayMoney'", LinearLayoutCompat.class);
    target.tvOrderPayDesc = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_desc, "field 'tvOrderPayDesc'", AppCompatTextView.class);
    target.tvOrderDetailsText = Utils.findRequiredViewAsType(source, R.id.tv_order_details_text, "field 'tvOrderDetailsText'", AppCompatTextView.class);
    target.llOrderPayDetails = Utils.findRequiredViewAsType(source, R.id.ll_order_pay_details, "field 'llOrderPayDetails'", LinearLayoutCompat.class);
    target.commentsWrap = Utils.findRequiredViewAsType(source, R.id.ll_comments_wrap, "field 'commentsWrap'", LinearLayoutCompat.class);
    target.ratingScore = Utils.findRequiredViewAsType(source, R.id.rl_rating_proficiency, "field 'ratingScore'", RatingShow.class);
    target.noteWrap = Utils.findRequiredViewAsType(source, R.id.ll_note_wrap, "field 'noteWrap'", LinearLayoutCompat.class);
    target.noteEdit = Utils.findRequiredViewAsType(source, R.id.et_order_evaluation_content, "field 'noteEdit'", AppCompatEditText.class);
    target.orderNote = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field 'orderNote'", AppCompatTextView.class);
    target.tvOrderSuccessNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_success_number, "field 'tvOrderSuccessNumber'", AppCompatTextView.class);
    target.gameWrap = Utils.findRequiredViewAsType(source, R.id.order_detail_game_history, "field 'gameWrap'", RelativeLayout.class);
    target.tvUserOrderImage = Utils.findRequiredViewAsType(source, R.id.rv_user_order_image, "field 'tvUserOrderImage'", RoundedImageView.class);
    target.tvOrderNumberImage = Utils.findRequiredViewAsType(source, R.id.tv_order_number_image, "field 'tvOrderNumberImage'", AppCompatTextView.class);
    target.tvOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_money, "field 'tvOrderPayMoney'", AppCompatTextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_tv_order_price, "field 'tvOrderPrice'", AppCompatTextView.class);
    target.tvOrderPreferential = Utils.findRequiredViewAsType(source, R.id.tv_order_preferential, "field 'tvOrderPreferential'", AppCompatTextView.class);
    target.tvOrderLt = Utils.findRequiredViewAsType(source, R.id.tv_order_lt, "field 'tvOrderLt'", AppCompatTextView.class);
    target.llDetailsWrap = Utils.findRequiredViewAsType(source, R.id.ll_detail_wrap, "field 'llDetailsWrap'", LinearLayoutCompat.class);
    // Found without a cast because only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_order_number_copy, "method 'copy'");
    view7f0b03c8 = view;
    // Debouncing ignores a repeat click while an earlier debounced click is still pending, so a
    // double tap copies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Captures the constructor parameter, so the delegate stays reachable from this view until
        // unbind clears the listener.
        target.copy(clicked);
      }
    });
    // Shares copy with the order number view; the handler receives the clicked view to tell which
    // one was pressed.
    view = Utils.findRequiredView(source, R.id.tv_order_skill_name_copy, "method 'copy'");
    view7f0b03eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.copy(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsUserPayDelegate target = this.target;
    // A second unbind finds null here and throws, so the owner must call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the old view hierarchy be collected while the delegate itself may live
    // on; any later code in the delegate sees null.
    target.refresh = null;
    target.avatar = null;
    target.gender_2 = null;
    target.payBtn = null;
    target.username = null;
    target.payBtnWrap = null;
    target.userId = null;
    target.gameIcon = null;
    target.orderNum = null;
    target.orderStatus = null;
    target.gameName = null;
    target.serviceTimer = null;
    target.tvOrderType = null;
    target.tvOrderSkillName = null;
    target.llOrderPayMoney = null;
    target.tvOrderPayDesc = null;
    target.tvOrderDetailsText = null;
    target.llOrderPayDetails = null;
    target.commentsWrap = null;
    target.ratingScore = null;
    target.noteWrap = null;
    target.noteEdit = null;
    target.orderNote = null;
    target.tvOrderSuccessNumber = null;
    target.gameWrap = null;
    target.tvUserOrderImage = null;
    target.tvOrderNumberImage = null;
    target.tvOrderPayMoney = null;
    target.tvOrderPrice = null;
    target.tvOrderPreferential = null;
    target.tvOrderLt = null;
    target.llDetailsWrap = null;

    // Listener removal is needed as well, since each listener holds the delegate directly and
    // nulling this.target would not break that link.
    view7f0b03c8.setOnClickListener(null);
    view7f0b03c8 = null;
    view7f0b03eb.setOnClickListener(null);
    view7f0b03eb = null;
  }
}
