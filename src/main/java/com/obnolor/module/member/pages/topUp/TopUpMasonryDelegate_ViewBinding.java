/*
 * Connects a TopUpMasonryDelegate to its layout. The constructor looks up six views and stores
 * them in the target's fields. It then adds click listeners to four more views, which call the
 * target's selectPay and goPay methods. Those four views are kept in this object's view fields so
 * that unbind can detach them later. Construction must happen after the layout exists, and unbind
 * may run only once; after it, the target's bound fields are null.
 */
package com.obnolor.module.member.pages.topUp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.member.R;

public class TopUpMasonryDelegate_ViewBinding implements Unbinder {
  private TopUpMasonryDelegate target;

  private View view2131427996;

  private View view2131428004;

  private View view2131427994;

  private View view2131427739;

  @UiThread
  public TopUpMasonryDelegate_ViewBinding(TopUpMasonryDelegate target) {
    // Uses the window's decor view as the search root, so the target's content view must already
    // be set. A view missing from it makes findRequiredView throw rather than return null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopUpMasonryDelegate_ViewBinding(final TopUpMasonryDelegate target, View source) {
    this.target = target;

    View view;
    // Each lookup pairs findRequiredView with castView. The quoted text names the target member
    // and appears in the exception message if the view is missing or has a different type.
    view = Utils.findRequiredView(source, R.id.iv_member_cat_select_check, "field 'tvCatPayCheck'");
    target.tvCatPayCheck = Utils.castView(view, R.id.iv_member_cat_select_check, "field 'tvCatPayCheck'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_member_wx_check, "field 'tvWeixinCheck'");
    target.tvWeixinCheck = Utils.castView(view, R.id.iv_member_wx_check, "field 'tvWeixinCheck'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_member_apply_select_check, "field 'tvApplyCheck'");
    target.tvApplyCheck = Utils.castView(view, R.id.iv_member_apply_select_check, "field 'tvApplyCheck'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_member_masonry, "field 'recyclerView'");
    target.recyclerView = Utils.castView(view, R.id.rl_member_masonry, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_masonry_price, "field 'masonry_number'");
    target.masonry_number = Utils.castView(view, R.id.tv_member_masonry_price, "field 'masonry_number'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_cat_price, "field 'cat_price'");
    target.cat_price = Utils.castView(view, R.id.tv_member_cat_price, "field 'cat_price'", AppCompatTextView.class);
    // The three payment rows share selectPay. The handler receives the clicked view, so that view
    // alone is what tells the rows apart. DebouncingOnClickListener drops repeated clicks that
    // arrive before it resets.
    view = Utils.findRequiredView(source, R.id.rl_member_cat, "method 'selectPay'");
    view2131427996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_member_wx, "method 'selectPay'");
    view2131428004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_member_apply, "method 'selectPay'");
    view2131427994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_go_pay, "method 'goPay'");
    view2131427739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPay(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopUpMasonryDelegate target = this.target;
    // this.target is cleared before the fields are nulled, so a second unbind reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCatPayCheck = null;
    target.tvWeixinCheck = null;
    target.tvApplyCheck = null;
    target.recyclerView = null;
    target.masonry_number = null;
    target.cat_price = null;

    // Removing each listener releases the anonymous listeners, which capture target, so the views
    // no longer reference the delegate.
    view2131427996.setOnClickListener(null);
    view2131427996 = null;
    view2131428004.setOnClickListener(null);
    view2131428004 = null;
    view2131427994.setOnClickListener(null);
    view2131427994 = null;
    view2131427739.setOnClickListener(null);
    view2131427739 = null;
  }
}
