/*
 * Fragment that shows only the found_dynamic_no_focus layout; it keeps no state and binds no data
 * to the inflated view.
 */
package com.obnolor.module.found.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolor.module.found.R;

public class FragmentNotFocus extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.found_dynamic_no_focus, container, false);
    }
}
