/*
 * Binds OpenAfterPlayingPay's ten view fields to their views in the layout. It attaches debounced
 * click listeners that call linkTo for both certification buttons and link for the next button.
 * unbind reverses all of this.
 */
package com.obnolor.module.order.pages.playingPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnolor.module.order.R;

public class OpenAfterPlayingPay_ViewBinding implements Unbinder {
  private OpenAfterPlayingPay target;

  /**
   * Views with listeners are kept here so unbind can remove the listeners after the activity's
   * fields are cleared.
   */
  private View nameCertificationView;

  private View faceCertificationView;

  private View nextPayView;

  @UiThread
  public OpenAfterPlayingPay_ViewBinding(OpenAfterPlayingPay target) {
    // Searches from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenAfterPlayingPay_ViewBinding(final OpenAfterPlayingPay target, View source) {
    this.target = target;

    View view;
    // For a view that is both a field and a click target, one lookup serves both; the description
    // string appears only in the error raised when the view is missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_order_name_certification, "field 'tvNameButton' and method 'linkTo'");
    target.tvNameButton = Utils.castView(view, R.id.tv_order_name_certification, "field 'tvNameButton'", AppCompatTextView.class);
    nameCertificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on so linkTo can tell the two buttons apart by id.
        target.linkTo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_face_certification, "field 'tvFaceButton' and method 'linkTo'");
    target.tvFaceButton = Utils.castView(view, R.id.tv_order_face_certification, "field 'tvFaceButton'", AppCompatTextView.class);
    faceCertificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkTo(p0);
      }
    });
    // Views that only need a field are looked up and cast in a single call.
    target.llWrap = Utils.findRequiredViewAsType(source, R.id.ll_wrap, "field 'llWrap'", LinearLayoutCompat.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_order_play_name, "field 'tvName'", AppCompatTextView.class);
    target.llWrapFace = Utils.findRequiredViewAsType(source, R.id.ll_wrap_face, "field 'llWrapFace'", LinearLayoutCompat.class);
    target.tvFace = Utils.findRequiredViewAsType(source, R.id.tv_order_play_face, "field 'tvFace'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_order_next_pay, "field 'tvNextButton' and method 'link'");
    target.tvNextButton = Utils.castView(view, R.id.tv_order_next_pay, "field 'tvNextButton'", AppCompatTextView.class);
    nextPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link(p0);
      }
    });
    target.process = Utils.findRequiredViewAsType(source, R.id.tv_order_process, "field 'process'", AppCompatTextView.class);
    target.endText = Utils.findRequiredViewAsType(source, R.id.tv_order_end, "field 'endText'", AppCompatTextView.class);
    target.tvOpenText = Utils.findRequiredViewAsType(source, R.id.tv_order_open_successful, "field 'tvOpenText'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps access to the activity's fields after this.target is nulled, and the
    // null check makes a second unbind throw.
    OpenAfterPlayingPay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameButton = null;
    target.tvFaceButton = null;
    target.llWrap = null;
    target.tvName = null;
    target.llWrapFace = null;
    target.tvFace = null;
    target.tvNextButton = null;
    target.process = null;
    target.endText = null;
    target.tvOpenText = null;

    // Removing the listeners drops their references to the activity.
    nameCertificationView.setOnClickListener(null);
    nameCertificationView = null;
    faceCertificationView.setOnClickListener(null);
    faceCertificationView = null;
    nextPayView.setOnClickListener(null);
    nextPayView = null;
  }
}
