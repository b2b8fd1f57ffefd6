/*
 * Connects an OrderDetailsPartnerPayDelegate to its layout with Butter Knife. The constructor
 * finds each required view by id under a root view and stores it in a field of the delegate. It
 * sends clicks on two counter views to onClickSum and clicks on two copy views to copy. The views
 * that carry listeners are also kept here so that unbind can detach them. The fields are valid
 * from construction until one unbind call, which clears every field and listener set here.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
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
 * Returned to the owner as an Unbinder; calling unbind is what releases the views and listeners
 * set here.
 */
public class OrderDetailsPartnerPayDelegate_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is what makes a
   * second unbind throw.
   */
  private OrderDetailsPartnerPayDelegate target;

  /**
   * View bound to tv_order_confirm_jia; kept only so unbind can remove its click listener.
   */
  private View view7f0b03ac;

  /**
   * Same role for the tv_order_confirm_jian view.
   */
  private View view7f0b03ad;

  /**
   * Same role for the tv_order_number_copy view; the delegate has no field for it, so this is the
   * only reference to it.
   */
  private View view7f0b03c8;

  /**
   * Same role for the tv_order_skill_copy view, which likewise has no delegate field.
   */
  private View view7f0b03e9;

  /**
   * Binds against the window's decor view, so the whole window hierarchy is searched. The content
   * layout must already be set on the window, or the required lookups below fail.
   */
  @UiThread
  public OrderDetailsPartnerPayDelegate_ViewBinding(OrderDetailsPartnerPayDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws
   * IllegalStateException naming the quoted field or method. A throw partway leaves the earlier
   * fields and listeners in place, with no Unbinder returned to clear them.
   */
  @UiThread
  public OrderDetailsPartnerPayDelegate_ViewBinding(OrderDetailsPartnerPayDelegate target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks the class given here, so a layout that uses a different widget
    // type for this id fails at bind time instead of with a ClassCastException later.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh_body, "field 'refresh'", CommonRefreshHeader.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.rv_user_portrait, "field 'avatar'", RoundedImageView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'orderStatus'", AppCompatTextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'username'", AppCompatTextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'userId'", AppCompatTextView.class);
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.iv_skills_portrait, "field 'gameIcon'", AppCompatImageView.class);
    target.ratingScore = Utils.findRequiredViewAsType(source, R.id.rl_rating_proficiency, "field 'ratingScore'", RatingShow.class);
    target.commentsWrap = Utils.findRequiredViewAsType(source, R.id.ll_comments_wrap, "field 'commentsWrap'", LinearLayoutCompat.class);
    target.serviceTimer = Utils.findRequiredViewAsType(source, R.id.tv_time_content, "field 'serviceTimer'", AppCompatTextView.class);
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'orderNum'", AppCompatTextView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.tv_skills_name, "field 'gameName'", AppCompatTextView.class);
    target.gender_2 = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'gender'", AppCompatImageView.class);
    target.tvSkillName = Utils.findRequiredViewAsType(source, R.id.tv_order_skill_name, "field 'tvSkillName'", AppCompatTextView.class);
    target.payBtnWrap = Utils.findRequiredViewAsType(source, R.id.ll_btn_wrap, "field 'payBtnWrap'", LinearLayoutCompat.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.tv_order_submit_evaluation, "field 'payBtn'", AppCompatTextView.class);
    target.noteEdit = Utils.findRequiredViewAsType(source, R.id.et_order_evaluation_content, "field 'noteEdit'", AppCompatEditText.class);
    target.tvOrderPartnerText = Utils.findRequiredViewAsType(source, R.id.tv_order_partner_text, "field 'tvOrderPartnerText'", AppCompatTextView.class);
    target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tv_order_confirm_count, "field 'tvOrderCount'", AppCompatTextView.class);
    target.llWrapSuccessOrder = Utils.findRequiredViewAsType(source, R.id.ll_wrap_success_order, "field 'llWrapSuccessOrder'", RelativeLayout.class);
    target.llWrapPutGame = Utils.findRequiredViewAsType(source, R.id.ll_wrap_put_game, "field 'llWrapPutGame'", LinearLayoutCompat.class);
    target.recyclerViewImage = Utils.findRequiredViewAsType(source, R.id.rl_game_image, "field 'recyclerViewImage'", RecyclerView.class);
    target.orderNote = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field 'orderNote'", AppCompatTextView.class);
    // Split into findRequiredView and castView because this view is both stored in a field and
    // given a listener; the description names both uses, so an error points at either.
    view = Utils.findRequiredView(source, R.id.tv_order_confirm_jia, "field 'jia' and method 'onClickSum'");
    target.jia = Utils.castView(view, R.id.tv_order_confirm_jia, "field 'jia'", AppCompatTextView.class);
    view7f0b03ac = view;
    // Butter Knife's debouncing listener ignores a click that arrives while an earlier debounced
    // click is still pending, across all such listeners. A fast double tap on the counter
    // therefore calls onClickSum once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target here is the captured constructor parameter, not the field, so this listener keeps
        // the delegate reachable until unbind removes the listener.
        target.onClickSum(clicked);
      }
    });
    // Routes to the same onClickSum as the jia view, so the handler has to tell the two apart from
    // the clicked view it receives.
    view = Utils.findRequiredView(source, R.id.tv_order_confirm_jian, "field 'jian' and method 'onClickSum'");
    target.jian = Utils.castView(view, R.id.tv_order_confirm_jian, "field 'jian'", AppCompatTextView.class);
    view7f0b03ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSum(clicked);
      }
    });
    target.noteWrap = Utils.findRequiredViewAsType(source, R.id.ll_note_wrap, "field 'noteWrap'", LinearLayoutCompat.class);
    target.llDetailsPay = Utils.findRequiredViewAsType(source, R.id.ll_details_pay, "field 'llDetailsPay'", LinearLayoutCompat.class);
    target.llOrderPayDetails = Utils.findRequiredViewAsType(source, R.id.ll_order_pay_details, "field 'llOrderPayDetails'", LinearLayoutCompat.class);
    target.tvOrderSuccessNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_success_number, "field 'tvOrderSuccessNumber'", AppCompatTextView.class);
    target.tvOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_money, "field 'tvOrderPayMoney'", AppCompatTextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_tv_order_price, "field 'tvOrderPrice'", AppCompatTextView.class);
    target.tvOrderPreferential = Utils.findRequiredViewAsType(source, R.id.tv_order_preferential, "field 'tvOrderPreferential'", AppCompatTextView.class);
    target.tvOrderLt = Utils.findRequiredViewAsType(source, R.id.tv_order_lt, "field 'tvOrderLt'", AppCompatTextView.class);
    target.gameWrap = Utils.findRequiredViewAsType(source, R.id.order_detail_game_history, "field 'gameWrap'", RelativeLayout.class);
    target.tvUserOrderImage = Utils.findRequiredViewAsType(source, R.id.rv_user_order_image, "field 'tvUserOrderImage'", RoundedImageView.class);
    target.tvOrderNumberImage = Utils.findRequiredViewAsType(source, R.id.tv_order_number_image, "field 'tvOrderNumberImage'", AppCompatTextView.class);
    target.llDetailsWrap = Utils.findRequiredViewAsType(source, R.id.ll_detail_wrap, "field 'llDetailsWrap'", LinearLayoutCompat.class);
    target.llOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.ll_order_pay_money, "field 'llOrderPayMoney'", LinearLayoutCompat.class);
    // Bound for its click only; no delegate field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_order_number_copy, "method 'copy'");
    view7f0b03c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.copy(clicked);
      }
    });
    // A second view routed to copy; the handler receives the clicked view to know which one fired.
    view = Utils.findRequiredView(source, R.id.tv_order_skill_copy, "method 'copy'");
    view7f0b03e9 = view;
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
    // Read into a local first so the fields can still be cleared after this.target is nulled.
    OrderDetailsPartnerPayDelegate target = this.target;
    // A second call finds null here and throws, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old hierarchy be collected even if the delegate lives
    // on; delegate code that runs after unbind sees these fields as null.
    target.refresh = null;
    target.avatar = null;
    target.orderStatus = null;
    target.username = null;
    target.userId = null;
    target.gameIcon = null;
    target.ratingScore = null;
    target.commentsWrap = null;
    target.serviceTimer = null;
    target.orderNum = null;
    target.gameName = null;
    target.gender_2 = null;
    target.tvSkillName = null;
    target.payBtnWrap = null;
    target.payBtn = null;
    target.noteEdit = null;
    target.tvOrderPartnerText = null;
    target.tvOrderCount = null;
    target.llWrapSuccessOrder = null;
    target.llWrapPutGame = null;
    target.recyclerViewImage = null;
    target.orderNote = null;
    target.jia = null;
    target.jian = null;
    target.noteWrap = null;
    target.llDetailsPay = null;
    target.llOrderPayDetails = null;
    target.tvOrderSuccessNumber = null;
    target.tvOrderPayMoney = null;
    target.tvOrderPrice = null;
    target.tvOrderPreferential = null;
    target.tvOrderLt = null;
    target.gameWrap = null;
    target.tvUserOrderImage = null;
    target.tvOrderNumberImage = null;
    target.llDetailsWrap = null;
    target.llOrderPayMoney = null;

    // Removing the listeners breaks the chain from view to listener to delegate, which nulling
    // this.target alone would not do, since each listener captured the delegate directly.
    view7f0b03ac.setOnClickListener(null);
    view7f0b03ac = null;
    view7f0b03ad.setOnClickListener(null);
    view7f0b03ad = null;
    view7f0b03c8.setOnClickListener(null);
    view7f0b03c8 = null;
    view7f0b03e9.setOnClickListener(null);
    view7f0b03e9 = null;
  }
}
