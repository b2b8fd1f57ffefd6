// Stand-in for Android-PickerView's OnTimeSelectChangeListener: the library is not served here; only the members this app calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** The wheels of a time picker moved (before the user confirms). */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
