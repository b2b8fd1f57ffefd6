// Stand-in for ConvenientBanner's OnItemClickListener: the library is not served here; only the
// members this app calls.
package com.bigkoo.convenientbanner.listener;

/**
 * Tap on a banner page; position is the index in the data list.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
