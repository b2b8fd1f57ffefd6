// Stand-in for ConvenientBanner's OnPageChangeListener: the library is not served here; only the
// members this app calls.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll events of the banner's pager (a RecyclerView), and the page that became current
 * (index in the data list).
 */
public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
