/*
 * Connects a MemberWalletDelegate to its layout. Four text views are looked up and written into
 * the target's balance fields. Six clickable views get listeners that pass the clicked view to the
 * target's toEarningsDetails, linkToTopUp or linkToExchange. The clickable views are kept in this
 * object's fields only so that unbind can remove their listeners. Binding needs the content view
 * already set, and unbind clears everything and may run only once.
 */
package com.obnolor.module.member.pages.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class MemberWalletDelegate_ViewBinding implements Unbinder {
  private MemberWalletDelegate target;

  private View view2131428000;

  private View view2131427997;

  private View view2131428331;

  private View view2131428354;

  private View view2131428342;

  private View view2131428335;

  @UiThread
  public MemberWalletDelegate_ViewBinding(MemberWalletDelegate target) {
    // Searches from the window's decor view, so setContentView must already have run. A missing or
    // wrongly typed view makes the lookup throw, with the quoted member name in the message.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberWalletDelegate_ViewBinding(final MemberWalletDelegate target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_member_cat_money, "field 'catMoney'");
    target.catMoney = Utils.castView(view, R.id.tv_member_cat_money, "field 'catMoney'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_masonry_money, "field 'masonryMoney'");
    target.masonryMoney = Utils.castView(view, R.id.tv_member_masonry_money, "field 'masonryMoney'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_income_charm, "field 'incomeCharm'");
    target.incomeCharm = Utils.castView(view, R.id.tv_member_income_charm, "field 'incomeCharm'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_income_earnings, "field 'incomeEarnings'");
    target.incomeEarnings = Utils.castView(view, R.id.tv_member_income_earnings, "field 'incomeEarnings'", AppCompatTextView.class);
    // Views are bound in pairs to one handler, and each handler checks the passed view's id to
    // pick its action. The id used here must therefore match the one that handler compares
    // against.
    view = Utils.findRequiredView(source, R.id.rl_member_income, "method 'toEarningsDetails'");
    view2131428000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toEarningsDetails(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_member_earnings, "method 'toEarningsDetails'");
    view2131427997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toEarningsDetails(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_cat_top_up, "method 'linkToTopUp'");
    view2131428331 = view;
    // Each DebouncingOnClickListener ignores repeated clicks that come in before it resets, so
    // quick repeated taps are dropped instead of each opening a page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkToTopUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_masonry_top_up, "method 'linkToTopUp'");
    view2131428354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkToTopUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_income_exchange, "method 'linkToExchange'");
    view2131428342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkToExchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_earnings_exchange, "method 'linkToExchange'");
    view2131428335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkToExchange(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberWalletDelegate target = this.target;
    // this.target is cleared first, so a second call fails here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.catMoney = null;
    target.masonryMoney = null;
    target.incomeCharm = null;
    target.incomeEarnings = null;

    // Detaching the listeners releases the anonymous listeners, which hold the target, so the
    // views stop referencing the activity.
    view2131428000.setOnClickListener(null);
    view2131428000 = null;
    view2131427997.setOnClickListener(null);
    view2131427997 = null;
    view2131428331.setOnClickListener(null);
    view2131428331 = null;
    view2131428354.setOnClickListener(null);
    view2131428354 = null;
    view2131428342.setOnClickListener(null);
    view2131428342 = null;
    view2131428335.setOnClickListener(null);
    view2131428335 = null;
  }
}
