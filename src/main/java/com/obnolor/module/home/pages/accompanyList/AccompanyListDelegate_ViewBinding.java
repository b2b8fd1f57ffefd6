/*
 * Connects an AccompanyListDelegate's view fields and click handlers to views found under a root
 * view, and later detaches them. The constructor looks up each view by id, stores it in the
 * target's field, and for tappable views installs a DebouncingOnClickListener that forwards the
 * tap to a target method. The five private View fields hold the tappable views so that unbind can
 * take their listeners off again. unbind may run only once after construction; a second call
 * throws.
 */
package com.obnolor.module.home.pages.accompanyList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.home.R;

public class AccompanyListDelegate_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind knows the bindings
   * are already gone.
   */
  private AccompanyListDelegate target;

  private View viewMark;

  private View viewBack;

  private View viewGenderFilter;

  private View viewSystemFilter;

  private View viewGameFilter;

  @UiThread
  public AccompanyListDelegate_ViewBinding(AccompanyListDelegate target) {
    // Searches from the activity window's decor view, so the delegate's layout must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccompanyListDelegate_ViewBinding(final AccompanyListDelegate target, View source) {
    this.target = target;

    View view;
    // Butterknife's findRequiredViewAsType fails with an error that quotes the description string
    // if the id is absent or the view has another type, so every id here must exist in the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_accompany_list, "field 'recyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.rf_accompany_refresh, "field 'refresh'", CommonRefreshHeader.class);
    target.collapsingTitle = Utils.findRequiredViewAsType(source, R.id.ctl_title_collapsing, "field 'collapsingTitle'", CollapsingToolbarLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", AppCompatImageView.class);
    // One lookup serves two bindings: the same view becomes the target's vMask field and also the
    // button that calls hide.
    view = Utils.findRequiredView(source, R.id.v_mark_bg, "field 'vMask' and method 'hide'");
    target.vMask = view;
    viewMark = view;
    // The debouncing listener filters rapid repeated taps; the anonymous class captures target,
    // which is why unbind must later remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hide();
      }
    });
    target.rcSystemSort = Utils.findRequiredViewAsType(source, R.id.rc_sort_system_list, "field 'rcSystemSort'", RecyclerView.class);
    target.rcGenderSort = Utils.findRequiredViewAsType(source, R.id.rc_sort_gender_list, "field 'rcGenderSort'", RecyclerView.class);
    target.systemSortWrap = Utils.findRequiredViewAsType(source, R.id.ll_sort_system_list_wrap, "field 'systemSortWrap'", LinearLayoutCompat.class);
    target.genderSortWrap = Utils.findRequiredViewAsType(source, R.id.ll_sort_gender_list_wrap, "field 'genderSortWrap'", LinearLayoutCompat.class);
    target.systemLabelName = Utils.findRequiredViewAsType(source, R.id.tv_system_text, "field 'systemLabelName'", AppCompatTextView.class);
    target.systemLabelIcon = Utils.findRequiredViewAsType(source, R.id.itv_system_icon, "field 'systemLabelIcon'", IconTextView.class);
    target.genderLabelName = Utils.findRequiredViewAsType(source, R.id.tv_gender_text, "field 'genderLabelName'", AppCompatTextView.class);
    target.genderLabelIcon = Utils.findRequiredViewAsType(source, R.id.itv_gender_icon, "field 'genderLabelIcon'", IconTextView.class);
    // The back button and the three filter rows are bound only for clicks, so the target has no
    // field for them and only the private fields here keep them.
    view = Utils.findRequiredView(source, R.id.iv_back_btn, "method 'backUp'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gender_filter, "method 'showGenderSort'");
    viewGenderFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGenderSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system_filter, "method 'showSystemSort'");
    viewSystemFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSystemSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_game_filter, "method 'filterGame'");
    viewGameFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyListDelegate target = this.target;
    // Guards against a second unbind: with target already null there is nothing left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the delegate drop its references to the views.
    target.recyclerView = null;
    target.refresh = null;
    target.collapsingTitle = null;
    target.ivCover = null;
    target.vMask = null;
    target.rcSystemSort = null;
    target.rcGenderSort = null;
    target.systemSortWrap = null;
    target.genderSortWrap = null;
    target.systemLabelName = null;
    target.systemLabelIcon = null;
    target.genderLabelName = null;
    target.genderLabelIcon = null;

    // Removing the listeners breaks the link from each view back to the target that the anonymous
    // listeners hold.
    viewMark.setOnClickListener(null);
    viewMark = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewGenderFilter.setOnClickListener(null);
    viewGenderFilter = null;
    viewSystemFilter.setOnClickListener(null);
    viewSystemFilter = null;
    viewGameFilter.setOnClickListener(null);
    viewGameFilter = null;
  }
}
