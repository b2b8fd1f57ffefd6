/*
 * Looks up the views of an index page in a given view tree, stores them in fields of an
 * IndexNewDelegate, and wires seven clickable views to its handler methods; unbind undoes all of
 * it. The constructor finds each view by resource id and casts it to the field's type. For each
 * clickable view it attaches a debouncing listener that forwards to the target, and it keeps that
 * view in a field of its own. unbind then nulls the target's fields and detaches those listeners,
 * so it must follow construction and may run only once.
 */
package com.obnolor.module.home.pages.main.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.flyco.tablayout.SlidingTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.module.home.R;

public class IndexNewDelegate_ViewBinding implements Unbinder {
  /**
   * The delegate that receives the views; unbind sets it to null, and a second unbind uses that to
   * detect it has already run.
   */
  private IndexNewDelegate target;

  /**
   * Each clickable view is kept in a field so unbind can remove its listener without searching the
   * view tree again.
   */
  private View viewChooseFiltrate;

  private View viewLinkRomList;

  private View viewQuickOrder;

  private View viewAllHost;

  private View viewLinkToRomList;

  private View viewHomeLinkSearch;

  private View viewAllCategoryLink;

  @UiThread
  public IndexNewDelegate_ViewBinding(final IndexNewDelegate target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.vpHomeContent = Utils.findRequiredViewAsType(source, R.id.vp_home_content, "field 'vpHomeContent'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.ctl_home_tab, "field 'tabLayout'", SlidingTabLayout.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.banner_recycler_item, "field 'convenientBanner'", ConvenientBanner.class);
    target.rvHomeMenu = Utils.findRequiredViewAsType(source, R.id.rv_home_menu, "field 'rvHomeMenu'", RecyclerView.class);
    target.rcHostList = Utils.findRequiredViewAsType(source, R.id.rc_host_list, "field 'rcHostList'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.srf_refresh_header_wrap, "field 'refresh'", SwipeRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.abl_home_header, "field 'appBarLayout'", AppBarLayout.class);
    target.quickOrderIcon = Utils.findRequiredViewAsType(source, R.id.iv_quick_order_icon, "field 'quickOrderIcon'", AppCompatImageView.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_choose_filtrate, "field 'tvChooseFiltrateBtn' and method 'showFiltrateDialog'");
    target.tvChooseFiltrateBtn = Utils.castView(view, R.id.tv_choose_filtrate, "field 'tvChooseFiltrateBtn'", AppCompatTextView.class);
    viewChooseFiltrate = view;
    // The debouncing listener ignores a repeat click that arrives before the current one has been
    // handled, so a quick double tap opens the filter dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFiltrateDialog();
      }
    });
    target.homeMikeWrap = Utils.findRequiredViewAsType(source, R.id.ll_home_mike_wrap, "field 'homeMikeWrap'", LinearLayoutCompat.class);
    // Two separate views, this one and ll_link_to_rom_list further down, both lead to linkRoom.
    view = Utils.findRequiredView(source, R.id.ll_link_rom_list, "field 'llLinkRomList' and method 'linkRoom'");
    target.llLinkRomList = Utils.castView(view, R.id.ll_link_rom_list, "field 'llLinkRomList'", LinearLayoutCompat.class);
    viewLinkRomList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linkRoom();
      }
    });
    target.onlineNo = Utils.findRequiredViewAsType(source, R.id.tv_online_number, "field 'onlineNo'", AppCompatTextView.class);
    target.roomCoverImage = Utils.findRequiredViewAsType(source, R.id.rvi_home_live_room_covert, "field 'roomCoverImage'", RoundedImageView.class);
    // Views bound only for clicks get no field on the target; the shared local variable is reused
    // for each one.
    view = Utils.findRequiredView(source, R.id.ll_quick_order, "method 'quickOrder'");
    viewQuickOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quickOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_host, "method 'linkGameList'");
    viewAllHost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linkGameList();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_link_to_rom_list, "method 'linkRoom'");
    viewLinkToRomList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linkRoom();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_link_search, "method 'goSearch'");
    viewHomeLinkSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_all_category_link, "method 'linkCategory'");
    viewAllCategoryLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linkCategory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexNewDelegate target = this.target;
    // A second call fails here instead of reaching the listener views, which were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the delegate's fields drops its references to the views of the source tree.
    target.vpHomeContent = null;
    target.tabLayout = null;
    target.convenientBanner = null;
    target.rvHomeMenu = null;
    target.rcHostList = null;
    target.refresh = null;
    target.appBarLayout = null;
    target.quickOrderIcon = null;
    target.tvChooseFiltrateBtn = null;
    target.homeMikeWrap = null;
    target.llLinkRomList = null;
    target.onlineNo = null;
    target.roomCoverImage = null;

    // The anonymous listeners capture target, so they are detached before the stored views are
    // dropped.
    viewChooseFiltrate.setOnClickListener(null);
    viewChooseFiltrate = null;
    viewLinkRomList.setOnClickListener(null);
    viewLinkRomList = null;
    viewQuickOrder.setOnClickListener(null);
    viewQuickOrder = null;
    viewAllHost.setOnClickListener(null);
    viewAllHost = null;
    viewLinkToRomList.setOnClickListener(null);
    viewLinkToRomList = null;
    viewHomeLinkSearch.setOnClickListener(null);
    viewHomeLinkSearch = null;
    viewAllCategoryLink.setOnClickListener(null);
    viewAllCategoryLink = null;
  }
}
