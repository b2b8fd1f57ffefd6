// Stand-in for FlycoTabLayout's OnTabSelectListener: the served FlycoTabLayout is androidx-only.
package com.flyco.tablayout.listener;

/** A tab was tapped. */
public interface OnTabSelectListener {

    /** A tab other than the current one was tapped (and its page is being shown). */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
