/*
 * Connects OrderDelegatePay's view fields and click methods to the views in its layout. The
 * constructor looks up the required views by id, stores them in the target's fields, and routes
 * clicks on the checkbox, the submit text and the agreement link to select, submit and link.
 * unbind reverses this by clearing the target's fields and the click listeners, and it may run
 * only once.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.order.R;

public class OrderDelegatePay_ViewBinding implements Unbinder {
  private OrderDelegatePay target;

  private View orderSelectView;

  private View tvPayView;

  private View linkView;

  @UiThread
  public OrderDelegatePay_ViewBinding(OrderDelegatePay target) {
    // Uses the activity window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDelegatePay_ViewBinding(final OrderDelegatePay target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // field name given is used in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_order_desc, "field 'recyclerView'", RecyclerView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_order_desc, "field 'etDesc'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_order_select, "field 'orderSelect' and method 'select'");
    target.orderSelect = Utils.castView(view, R.id.iv_order_select, "field 'orderSelect'", AppCompatImageView.class);
    orderSelectView = view;
    // A debouncing listener, so rapid repeated taps do not call select several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_apply, "field 'tvPay' and method 'submit'");
    target.tvPay = Utils.castView(view, R.id.tv_order_apply, "field 'tvPay'", AppCompatTextView.class);
    tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // Only a click is bound here; the link text view is not stored in any field.
    view = Utils.findRequiredView(source, R.id.tv_text, "method 'link'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDelegatePay target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.etDesc = null;
    target.orderSelect = null;
    target.tvPay = null;

    // The listeners are removed so the views stop calling back into the activity.
    orderSelectView.setOnClickListener(null);
    orderSelectView = null;
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    linkView.setOnClickListener(null);
    linkView = null;
  }
}
