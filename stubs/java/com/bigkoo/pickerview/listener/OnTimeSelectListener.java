// Stand-in for Android-PickerView's OnTimeSelectListener: the library is not served here; only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** The user confirmed a time picker. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
