/*
 * Connects the top-up screen's annotated fields and click handlers to views found under a given
 * root view, and undoes that on unbind. Each required lookup fails with an error naming the field
 * or method if the view is missing or has the wrong type. Both pay-method rows route to
 * selectPayWay, which tells them apart by view id.
 */
package com.obnolor.module.member.pages.topUp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class TopUpCatFoodDelegate_ViewBinding implements Unbinder {
  private TopUpCatFoodDelegate target;

  /**
   * Kept only so unbind can detach the click listeners set on them.
   */
  private View rlCheckWxView;
  private View rlCheckApplyView;
  private View llCatPayView;

  @UiThread
  public TopUpCatFoodDelegate_ViewBinding(TopUpCatFoodDelegate target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopUpCatFoodDelegate_ViewBinding(final TopUpCatFoodDelegate target, View source) {
    this.target = target;

    View view;
    target.tvWeixinCheck = Utils.findRequiredViewAsType(source, R.id.iv_member_wx_check, "field 'tvWeixinCheck'", AppCompatImageView.class);
    target.tvAliCheck = Utils.findRequiredViewAsType(source, R.id.iv_member_apply_select_check, "field 'tvAliCheck'", AppCompatImageView.class);
    target.etCat = Utils.findRequiredViewAsType(source, R.id.et_member_exchange_number, "field 'etCat'", AppCompatEditText.class);
    target.llCat = Utils.findRequiredViewAsType(source, R.id.ll_member_cat, "field 'llCat'", LinearLayoutCompat.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_member_top_up_list, "field 'recyclerView'", RecyclerView.class);
    target.cat_number = Utils.findRequiredViewAsType(source, R.id.tv_member_cat_number, "field 'cat_number'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_check_wx, "method 'selectPayWay'");
    rlCheckWxView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into one, so a quick double tap on
    // the pay button calls goPay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectPayWay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_apply, "method 'selectPayWay'");
    rlCheckApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectPayWay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cat_pay, "method 'goPay'");
    llCatPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goPay(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    TopUpCatFoodDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeixinCheck = null;
    target.tvAliCheck = null;
    target.etCat = null;
    target.llCat = null;
    target.recyclerView = null;
    target.cat_number = null;

    // Removing the listeners stops these views from holding references back to the activity after
    // unbind.
    rlCheckWxView.setOnClickListener(null);
    rlCheckWxView = null;
    rlCheckApplyView.setOnClickListener(null);
    rlCheckApplyView = null;
    llCatPayView.setOnClickListener(null);
    llCatPayView = null;
  }
}
