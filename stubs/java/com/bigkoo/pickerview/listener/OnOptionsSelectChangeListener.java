// Stand-in for Android-PickerView's OnOptionsSelectChangeListener: the library is not served here; only the members this app calls.
package com.bigkoo.pickerview.listener;

/** The wheels of an options picker moved (before the user confirms). */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
