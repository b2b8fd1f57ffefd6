/*
 * Assigns the exchange screen's bound fields from views found under the given root, and routes
 * taps on the pay row to goExchange. unbind nulls those fields and detaches the listener, and it
 * may run only once. topBar is not set here, because the activity looks it up itself.
 */
package com.obnolor.module.member.pages.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class MemberDelegateCatExchange_ViewBinding implements Unbinder {
  private MemberDelegateCatExchange target;

  /**
   * Kept so that unbind can detach the click listener from the pay row.
   */
  private View view6a0;

  @UiThread
  public MemberDelegateCatExchange_ViewBinding(MemberDelegateCatExchange target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberDelegateCatExchange_ViewBinding(final MemberDelegateCatExchange target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the field name in
    // the message identifies which one.
    target.tvCatPrice = Utils.findRequiredViewAsType(source, R.id.tv_member_cat_exchange_number, "field 'tvCatPrice'", AppCompatTextView.class);
    target.tvCatExchange = Utils.findRequiredViewAsType(source, R.id.tv_member_cat_exchange_digital, "field 'tvCatExchange'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_member_top_up_list, "field 'recyclerView'", RecyclerView.class);
    target.llCat = Utils.findRequiredViewAsType(source, R.id.ll_member_cat, "field 'llCat'", LinearLayoutCompat.class);
    target.etCat = Utils.findRequiredViewAsType(source, R.id.et_member_exchange_number, "field 'etCat'", AppCompatEditText.class);
    target.tvCharmNumber = Utils.findRequiredViewAsType(source, R.id.tv_member_number, "field 'tvCharmNumber'", AppCompatTextView.class);
    // One view serves both as the catPay field and as the click source.
    view = Utils.findRequiredView(source, R.id.ll_cat_pay, "field 'catPay' and method 'goExchange'");
    target.catPay = Utils.castView(view, R.id.ll_cat_pay, "field 'catPay'", LinearLayoutCompat.class);
    view6a0 = view;
    // The debouncing listener swallows further clicks until the main thread resets it, which
    // limits double taps on pay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goExchange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDelegateCatExchange target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCatPrice = null;
    target.tvCatExchange = null;
    target.recyclerView = null;
    target.llCat = null;
    target.etCat = null;
    target.tvCharmNumber = null;
    target.catPay = null;

    // After this, taps on the pay row no longer reach the cleared target.
    view6a0.setOnClickListener(null);
    view6a0 = null;
  }
}
