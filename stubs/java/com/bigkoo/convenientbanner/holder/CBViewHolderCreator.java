// Stand-in for ConvenientBanner's CBViewHolderCreator: the library is not served here; only the
// members this app calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Makes the banner's pages: the layout to inflate for a page and the holder bound to it.
 */
public interface CBViewHolderCreator<T extends Holder<?>> {

    int getLayoutId();

    T createHolder(View itemView);
}
