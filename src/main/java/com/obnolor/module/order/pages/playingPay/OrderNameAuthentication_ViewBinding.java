/*
 * Fills the five view fields of an OrderNameAuthentication from its layout, routes tv_order_submit
 * clicks to submit, and clears all of this on unbind. Each lookup is required, so a missing id or
 * a view of another class fails at bind time with a message naming the field. The one-argument
 * constructor searches from the window's decor view.
 */
package com.obnolor.module.order.pages.playingPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;

public class OrderNameAuthentication_ViewBinding implements Unbinder {
  private OrderNameAuthentication target;

  private View submitView;

  @UiThread
  public OrderNameAuthentication_ViewBinding(OrderNameAuthentication activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public OrderNameAuthentication_ViewBinding(final OrderNameAuthentication target, View source) {
    this.target = target;

    View view;
    // The views are written straight into the activity's fields, which therefore cannot be private
    // there.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar_name, "field 'topBar'", TopBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_me_name, "field 'etName'", AppCompatEditText.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.et_me_number, "field 'card'", AppCompatEditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'phone'", AppCompatTextView.class);
    target.alipayAccount = Utils.findRequiredViewAsType(source, R.id.et_api_ay, "field 'alipayAccount'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_order_submit, "method 'submit'");
    submitView = view;
    // The listener captures target, so it keeps the activity reachable until unbind removes it.
    // Debouncing turns a fast double tap into one submit, not two posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local so the activity's fields can still be nulled after this.target
    // is cleared. A second unbind throws.
    OrderNameAuthentication target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.etName = null;
    target.card = null;
    target.phone = null;
    target.alipayAccount = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
