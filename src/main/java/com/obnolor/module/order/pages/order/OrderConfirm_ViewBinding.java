/*
 * Binds OrderConfirm's view fields to views in its layout by id, and routes taps on the submit
 * wrapper to payOrder. The single-argument constructor searches the whole window. unbind clears
 * every bound field and the click listener, and may be called only once per binding.
 */
package com.obnolor.module.order.pages.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.obnolor.module.order.R;

public class OrderConfirm_ViewBinding implements Unbinder {
  private OrderConfirm target;

  private View llWrapSubmitView;

  @UiThread
  public OrderConfirm_ViewBinding(OrderConfirm target) {
    // The decor view is the window root, so every view in the activity can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderConfirm_ViewBinding(final OrderConfirm target, View source) {
    this.target = target;

    target.rlOpenPay = Utils.findRequiredViewAsType(source, R.id.rl_is_open_pay, "field 'rlOpenPay'", RelativeLayout.class);
    target.openPayButton = Utils.findRequiredViewAsType(source, R.id.sb_order_open_pay, "field 'openPayButton'", SwitchButton.class);
    target.rlSubTotal = Utils.findRequiredViewAsType(source, R.id.rl_sub_total, "field 'rlSubTotal'", RelativeLayout.class);
    target.llOrderCount = Utils.findRequiredViewAsType(source, R.id.ll_order_count, "field 'llOrderCount'", LinearLayoutCompat.class);
    // Throws if the id is missing; the quoted text names the field and method in that error.
    View view = Utils.findRequiredView(source, R.id.ll_wrap_submit, "field 'llWrapSubmit' and method 'payOrder'");
    target.llWrapSubmit = Utils.castView(view, R.id.ll_wrap_submit, "field 'llWrapSubmit'", LinearLayoutCompat.class);
    // Kept so that unbind can remove the click listener.
    llWrapSubmitView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a double tap calls payOrder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payOrder();
      }
    });
    target.rlOrderNumber = Utils.findRequiredViewAsType(source, R.id.rl_order_number, "field 'rlOrderNumber'", RelativeLayout.class);
    target.rlOrderSkillName = Utils.findRequiredViewAsType(source, R.id.rl_order_skill_name, "field 'rlOrderSkillName'", RelativeLayout.class);
    target.skillName = Utils.findRequiredViewAsType(source, R.id.edit_skill_name, "field 'skillName'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirm target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlOpenPay = null;
    target.openPayButton = null;
    target.rlSubTotal = null;
    target.llOrderCount = null;
    target.llWrapSubmit = null;
    target.rlOrderNumber = null;
    target.rlOrderSkillName = null;
    target.skillName = null;

    // Removing the listener drops its reference to the old target.
    llWrapSubmitView.setOnClickListener(null);
    llWrapSubmitView = null;
  }
}
