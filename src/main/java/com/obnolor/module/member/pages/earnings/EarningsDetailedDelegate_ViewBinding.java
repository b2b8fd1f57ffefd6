/*
 * Finds the revenue text view and the bill list in a view tree and assigns them to
 * EarningsDetailedDelegate's fields. Butter Knife's required-view lookup fails if either id is
 * missing or has another type. unbind clears both fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.obnolor.module.member.pages.earnings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class EarningsDetailedDelegate_ViewBinding implements Unbinder {
  private EarningsDetailedDelegate target;

  @UiThread
  public EarningsDetailedDelegate_ViewBinding(EarningsDetailedDelegate target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EarningsDetailedDelegate_ViewBinding(EarningsDetailedDelegate target, View source) {
    this.target = target;

    target.earningsNumber = Utils.findRequiredViewAsType(source, R.id.tv_member_details, "field 'earningsNumber'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_member_earnings_details, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EarningsDetailedDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.earningsNumber = null;
    target.recyclerView = null;
  }
}
