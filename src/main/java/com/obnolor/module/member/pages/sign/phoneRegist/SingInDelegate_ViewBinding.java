/*
 * Connects SingInDelegate's layout to its fields and click handlers. The two-argument constructor
 * looks up each required view in the source view, assigns loginBtn and checkedBtn on the target,
 * and sets a debouncing click listener that calls the matching target method. Each view that gets
 * a listener is also kept in a field so unbind can detach it. The one-argument constructor uses
 * the activity window's decor view as the source. unbind clears the target reference first, then
 * nulls the target's two view fields and removes every listener, and it throws if called a second
 * time.
 */
package com.obnolor.module.member.pages.sign.phoneRegist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class SingInDelegate_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark that the bindings are already
   * cleared.
   */
  private SingInDelegate target;

  /**
   * These fields each hold a view that received a click listener; they are kept only so unbind can
   * remove those listeners.
   */
  private View view7f0b02e5;

  private View view7f0b0427;

  private View view7f0b0428;

  private View view7f0b02e7;

  private View view7f0b03d7;

  private View view7f0b03d9;

  private View view7f0b0380;

  @UiThread
  public SingInDelegate_ViewBinding(SingInDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingInDelegate_ViewBinding(final SingInDelegate target, View source) {
    this.target = target;

    View view;
    // A single lookup of the login button supplies both the loginBtn field and the authPhoneNumber
    // trigger. findRequiredView throws if the id is absent, and its message uses the description
    // string naming the field and method.
    view = Utils.findRequiredView(source, R.id.sign_in_login_btn, "field 'loginBtn' and method 'authPhoneNumber'");
    target.loginBtn = Utils.castView(view, R.id.sign_in_login_btn, "field 'loginBtn'", AppCompatTextView.class);
    view7f0b02e5 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authPhoneNumber();
      }
    });
    // checkedBtn is bound only as a field with no listener; taps are handled through the
    // tv_agree_checkbox_wrap view further down.
    target.checkedBtn = Utils.findRequiredViewAsType(source, R.id.tv_agree_checkbox, "field 'checkedBtn'", AppCompatImageView.class);
    // Two separate back views both lead to backUp, and each has its own listener and stored
    // reference.
    view = Utils.findRequiredView(source, R.id.tv_sign_in_back, "method 'backUp'");
    view7f0b0427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_in_back2, "method 'backUp'");
    view7f0b0428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_weixin_auth, "method 'weixinLogin'");
    view7f0b02e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixinLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_link_agreement, "method 'linkToAgreement'");
    view7f0b03d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkToAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_link_help, "method 'helper'");
    view7f0b03d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helper();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree_checkbox_wrap, "method 'checkedAgree'");
    view7f0b0380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedAgree();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingInDelegate target = this.target;
    // A repeated unbind fails loudly instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the cleanup, so any later call hits the check above.
    this.target = null;

    target.loginBtn = null;
    target.checkedBtn = null;

    // Removing the listeners means these views no longer hold anonymous classes that reference the
    // target activity.
    view7f0b02e5.setOnClickListener(null);
    view7f0b02e5 = null;
    view7f0b0427.setOnClickListener(null);
    view7f0b0427 = null;
    view7f0b0428.setOnClickListener(null);
    view7f0b0428 = null;
    view7f0b02e7.setOnClickListener(null);
    view7f0b02e7 = null;
    view7f0b03d7.setOnClickListener(null);
    view7f0b03d7 = null;
    view7f0b03d9.setOnClickListener(null);
    view7f0b03d9 = null;
    view7f0b0380.setOnClickListener(null);
    view7f0b0380 = null;
  }
}
