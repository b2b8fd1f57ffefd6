/*
 * Connects a DynamicFocus to its inflated view. The constructor finds the pager and the two tab
 * labels in source, stores them in the fragment's fields and routes taps on both labels to
 * tabFragment. unbind reverses all of this and may run only once.
 */
package com.obnolor.module.found.pages.dynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.found.R;

public class DynamicFocus_ViewBinding implements Unbinder {
  private DynamicFocus target;

  private View focusClickView;

  private View hotClickView;

  @UiThread
  public DynamicFocus_ViewBinding(DynamicFocus target, View source) {
    this.target = target;

    // The required lookups throw if an id is absent from source or has the wrong type, so the
    // layout must contain all three views.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_found_dynamic, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_found_focus, "field 'focus' and method 'tabFragment'");
    target.focus = Utils.castView(view, R.id.tv_found_focus, "field 'focus'", AppCompatTextView.class);
    // Kept here so unbind can still detach the listener after the fragment's own fields are
    // cleared.
    focusClickView = view;
    // The debouncing listener drops a tap that follows too closely on the previous one, so a fast
    // double tap runs tabFragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tabFragment(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_found_hot, "field 'hot' and method 'tabFragment'");
    target.hot = Utils.castView(view, R.id.tv_found_hot, "field 'hot'", AppCompatTextView.class);
    hotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tabFragment(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicFocus target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.focus = null;
    target.hot = null;

    focusClickView.setOnClickListener(null);
    focusClickView = null;
    hotClickView.setOnClickListener(null);
    hotClickView = null;
  }
}
