/*
 * Binds the top bar, the pager and the two tab views of a QuickNotice. The send-notice tab is
 * hooked to sendNotice and the room tab to roomOrder, and unbind reverses all of it. Each tab view
 * is both a field and a click source, so it is found once, cast to AppCompatTextView and kept for
 * removing its listener. A missing id or a view of another class fails at bind time.
 */
package com.obnolor.module.order.pages.quickOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;

public class QuickNotice_ViewBinding implements Unbinder {
  private QuickNotice target;

  private View sendNoticeView;

  private View roomNoticeView;

  @UiThread
  public QuickNotice_ViewBinding(QuickNotice activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public QuickNotice_ViewBinding(final QuickNotice target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.top_bar_quicker_order, "field 'topbar'", TopBar.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_order_notice, "field 'vpContainer'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_order_send_notice, "field 'sendNotice' and method 'sendNotice'");
    // castView checks the class of the view just found, and its error on mismatch names field
    // 'sendNotice'.
    target.sendNotice = Utils.castView(view, R.id.tv_order_send_notice, "field 'sendNotice'", AppCompatTextView.class);
    // Kept here as well because unbind nulls target.sendNotice and still needs the view to remove
    // its listener.
    sendNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendNotice();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_room_send_notice, "field 'roomNotice' and method 'roomOrder'");
    target.roomNotice = Utils.castView(view, R.id.tv_order_room_send_notice, "field 'roomNotice'", AppCompatTextView.class);
    roomNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roomOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickNotice target = this.target;
    // A second unbind throws. target is copied locally so its fields can be cleared after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.vpContainer = null;
    target.sendNotice = null;
    target.roomNotice = null;

    // Both listeners capture the activity, so removing them drops those references from the views.
    sendNoticeView.setOnClickListener(null);
    sendNoticeView = null;
    roomNoticeView.setOnClickListener(null);
    roomNoticeView = null;
  }
}
