// Stand-in for Android-PickerView's OnOptionsSelectListener: the library is not served here; only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** The user confirmed an options picker: the index picked in each column (0 for unused columns). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
