/*
 * Assigns the exchange screen's bound fields from views found under the given root, and sends taps
 * on the pay row to goExchange. unbind nulls those fields and removes the listener, and it can run
 * only once. topBar is not among them, because the activity finds it itself.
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

public class MemberDelegateMasonryExchange_ViewBinding implements Unbinder {
  private MemberDelegateMasonryExchange target;

  /**
   * Held so that unbind can detach the pay row's click listener.
   */
  private View view6a0;

  @UiThread
  public MemberDelegateMasonryExchange_ViewBinding(MemberDelegateMasonryExchange target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberDelegateMasonryExchange_ViewBinding(final MemberDelegateMasonryExchange target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is of another type, and the message names
    // the field.
    target.tvpPrice = Utils.findRequiredViewAsType(source, R.id.tv_member_masonry_price_exchange, "field 'tvpPrice'", AppCompatTextView.class);
    target.tvMasonryExchage = Utils.findRequiredViewAsType(source, R.id.tv_member_masonry_exchange_digital, "field 'tvMasonryExchage'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_member_exchange_list, "field 'recyclerView'", RecyclerView.class);
    target.llMasonry = Utils.findRequiredViewAsType(source, R.id.ll_member_masonry, "field 'llMasonry'", LinearLayoutCompat.class);
    target.tvCharmNumber = Utils.findRequiredViewAsType(source, R.id.tv_member_number, "field 'tvCharmNumber'", AppCompatTextView.class);
    target.etMasonry = Utils.findRequiredViewAsType(source, R.id.et_member_exchange_number_masonry, "field 'etMasonry'", AppCompatEditText.class);
    // One view is both the masonryPay field and the source of the click that calls goExchange.
    view = Utils.findRequiredView(source, R.id.ll_masonry_pay, "field 'masonryPay' and method 'goExchange'");
    target.masonryPay = Utils.castView(view, R.id.ll_masonry_pay, "field 'masonryPay'", LinearLayoutCompat.class);
    view6a0 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, which curbs
    // double taps on pay.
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
    MemberDelegateMasonryExchange target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvpPrice = null;
    target.tvMasonryExchage = null;
    target.recyclerView = null;
    target.llMasonry = null;
    target.tvCharmNumber = null;
    target.etMasonry = null;
    target.masonryPay = null;

    // After this, taps on the pay row no longer reach the cleared target.
    view6a0.setOnClickListener(null);
    view6a0 = null;
  }
}
