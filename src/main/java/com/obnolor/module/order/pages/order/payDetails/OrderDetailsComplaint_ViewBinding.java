/*
 * Binds the complaint activity's views by id and routes the submit view's clicks to
 * target.submit(), then undoes both on unbind. The two-argument constructor looks up each required
 * view in source and fails if one is missing or has the wrong type. It keeps the submit view so
 * its listener can be cleared later. The one-argument form uses the window's decor view as the
 * source.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.order.R;

public class OrderDetailsComplaint_ViewBinding implements Unbinder {
  private OrderDetailsComplaint target;

  private View tvOrderSubmitView;

  @UiThread
  public OrderDetailsComplaint_ViewBinding(OrderDetailsComplaint target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailsComplaint_ViewBinding(final OrderDetailsComplaint target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_order_details_why, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_order_details, "field 'editText'", AppCompatEditText.class);
    target.recyclerViewOrder = Utils.findRequiredViewAsType(source, R.id.rl_order_put, "field 'recyclerViewOrder'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_order_details_submit, "field 'tvOrderSubmit' and method 'submit'");
    target.tvOrderSubmit = Utils.castView(view, R.id.tv_order_details_submit, "field 'tvOrderSubmit'", AppCompatTextView.class);
    tvOrderSubmitView = view;
    // A debouncing listener collapses closely repeated taps, so a quick double tap does not run
    // submit twice.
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
    OrderDetailsComplaint target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.editText = null;
    target.recyclerViewOrder = null;
    target.tvOrderSubmit = null;

    // Clears the listener so the view no longer holds a reference to the activity through the
    // click callback.
    tvOrderSubmitView.setOnClickListener(null);
    tvOrderSubmitView = null;
  }
}
