/*
 * Connects the two clickable views of AfterPlayingPay's layout to its linkToPlay and goBack
 * methods, and detaches them again on unbind. Both views are required, so the binding must be
 * created after the layout is set.
 */
package com.obnolor.module.order.pages.playingPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.order.R;

public class AfterPlayingPay_ViewBinding implements Unbinder {
  private AfterPlayingPay target;

  private View linkToPlayView;

  private View goBackView;

  @UiThread
  public AfterPlayingPay_ViewBinding(AfterPlayingPay target) {
    // Uses the window's decor view as the root when searching for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AfterPlayingPay_ViewBinding(final AfterPlayingPay target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_order_submit, "method 'linkToPlay'");
    linkToPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkToPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_play_arrow_back, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind fail at once instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity.
    linkToPlayView.setOnClickListener(null);
    linkToPlayView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
