/*
 * Binds a FragmentFocus to its view. The constructor looks up the list and the refresh layout in
 * source and stores them in the fragment, throwing if either id is missing or of the wrong type.
 * unbind sets both back to null.
 */
package com.obnolor.module.found.pages.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;

public class FragmentFocus_ViewBinding implements Unbinder {
  private FragmentFocus target;

  @UiThread
  public FragmentFocus_ViewBinding(FragmentFocus target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_found_dynamic_focus, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.rf_refresh_dynamic_focus, "field 'refreshLayout'", CommonRefreshHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFocus target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
