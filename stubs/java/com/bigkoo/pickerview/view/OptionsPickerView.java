// Stand-in for Android-PickerView's OptionsPickerView: the library is not served here; only the members
// this app calls.
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Up to three independent wheels of items (shown by their toString). Confirm reports the index
 * picked in each column, 0 for columns not in use; with no items nothing is reported.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker[] wheels = new NumberPicker[3];
    private final List<List<T>> columns = new ArrayList<>();

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = newWheel();
            wheel.setVisibility(android.view.View.GONE);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (mPickerOptions.optionsSelectChangeListener != null) {
                    int[] c = getCurrentItems();
                    mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(c[0], c[1], c[2]);
                }
            });
            wheels[i] = wheel;
            wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** One wheel of {@code options1Items}. */
    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    /** Three independent wheels; a null list leaves its wheel out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        int[] old = getCurrentItems();
        columns.clear();
        columns.add(options1Items);
        columns.add(options2Items);
        columns.add(options3Items);
        for (int i = 0; i < wheels.length; i++) {
            List<T> items = columns.get(i) == null ? Collections.<T>emptyList() : columns.get(i);
            String[] values = new String[items.size()];
            for (int k = 0; k < values.length; k++) {
                values[k] = String.valueOf(items.get(k));
            }
            setWheelValues(wheels[i], values, mPickerOptions.isRestoreItem ? 0 : old[i]);
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker w = wheels[i];
            if (w.getVisibility() == android.view.View.VISIBLE) {
                w.setValue(Math.max(w.getMinValue(), Math.min(options[i], w.getMaxValue())));
            }
        }
    }

    /** The index selected in each column, 0 for columns not in use. */
    public int[] getCurrentItems() {
        int[] c = new int[3];
        for (int i = 0; i < wheels.length; i++) {
            c[i] = wheels[i].getVisibility() == android.view.View.VISIBLE ? wheels[i].getValue() : 0;
        }
        return c;
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener == null || columns.isEmpty()
                || columns.get(0) == null || columns.get(0).isEmpty()) {
            return;
        }
        int[] c = getCurrentItems();
        mPickerOptions.optionsSelectListener.onOptionsSelect(c[0], c[1], c[2], clickView);
    }
}
