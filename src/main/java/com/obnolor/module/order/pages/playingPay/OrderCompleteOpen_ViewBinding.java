/*
 * Connects the tv_order_know view of an OrderCompleteOpen to its linkTo method, and removes that
 * link on unbind. The one-argument constructor searches the window's decor view. unbind can
 * succeed only once, because a second call finds target already cleared and throws.
 */
package com.obnolor.module.order.pages.playingPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.order.R;

public class OrderCompleteOpen_ViewBinding implements Unbinder {
  private OrderCompleteOpen target;

  private View orderKnowView;

  @UiThread
  public OrderCompleteOpen_ViewBinding(OrderCompleteOpen activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public OrderCompleteOpen_ViewBinding(final OrderCompleteOpen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_order_know, "method 'linkTo'");
    orderKnowView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap calls
    // linkTo once rather than opening the home route twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkTo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target marks the binding as released. The listener is then removed because it
    // captures the activity and would otherwise keep it reachable through the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    orderKnowView.setOnClickListener(null);
    orderKnowView = null;
  }
}
