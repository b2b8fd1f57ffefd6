/*
 * Looks up the two views BillDetailsMemberList needs by id, writes them into its fields, and
 * clears them again on unbind.
 */
package com.obnolor.module.member.pages.billDeatils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class BillDetailsMemberList_ViewBinding implements Unbinder {
  private BillDetailsMemberList target;

  @UiThread
  public BillDetailsMemberList_ViewBinding(BillDetailsMemberList target) {
    // Without an explicit view, the search runs over the whole decor view of the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillDetailsMemberList_ViewBinding(BillDetailsMemberList target, View source) {
    this.target = target;

    // Fails if the id is absent or the view has another type; the quoted field name labels that
    // error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_member_bill_details, "field 'recyclerView'", RecyclerView.class);
    target.showDetails = Utils.findRequiredViewAsType(source, R.id.iv_show_details, "field 'showDetails'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDetailsMemberList target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.showDetails = null;
  }
}
