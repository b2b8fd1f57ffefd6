/*
 * Binds OpenPlayingPay's WebView and next-button fields, attaches a debounced click listener that
 * calls link, and clears all of this on unbind.
 */
package com.obnolor.module.order.pages.playingPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.order.R;

public class OpenPlayingPay_ViewBinding implements Unbinder {
  private OpenPlayingPay target;

  private View tvNextButtonView;

  @UiThread
  public OpenPlayingPay_ViewBinding(OpenPlayingPay target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenPlayingPay_ViewBinding(final OpenPlayingPay target, View source) {
    this.target = target;

    View view;
    target.mWv = Utils.findRequiredViewAsType(source, R.id.wv_agreement, "field 'mWv'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_order_open, "field 'tvNextButton' and method 'link'");
    target.tvNextButton = Utils.castView(view, R.id.tv_order_open, "field 'tvNextButton'", AppCompatTextView.class);
    tvNextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // link takes no argument, so the clicked view is not passed on.
        target.link();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenPlayingPay target = this.target;
    // The local copy lets the activity's fields be cleared after this.target is nulled; a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWv = null;
    target.tvNextButton = null;

    // Detaching the listener drops its reference to the activity.
    tvNextButtonView.setOnClickListener(null);
    tvNextButtonView = null;
  }
}
