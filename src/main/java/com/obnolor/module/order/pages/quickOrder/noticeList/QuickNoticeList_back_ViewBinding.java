/*
 * Connects QuickNoticeList_back to its two views: the constructor finds each one by id in the
 * given root and casts it to the field's type, and unbind releases them. unbind clears the target
 * first, so a second call throws instead of silently doing nothing.
 */
package com.obnolor.module.order.pages.quickOrder.noticeList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.order.R;

public class QuickNoticeList_back_ViewBinding implements Unbinder {
  private QuickNoticeList_back target;

  @UiThread
  public QuickNoticeList_back_ViewBinding(QuickNoticeList_back target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here at bind time, not later as a null
    // field; the quoted text names the field in that error.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.rf_list_wrap, "field 'refresh'", CommonRefreshHeader.class);
    target.rcNoticeList = Utils.findRequiredViewAsType(source, R.id.rc_quick_notice_list, "field 'rcNoticeList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickNoticeList_back target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.rcNoticeList = null;
  }
}
