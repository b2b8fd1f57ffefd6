// Stand-in for Android-PickerView's TimePickerView: the library is not served here; only the members
// this app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for year, month, day, hours, minutes and seconds (those the type turns on), each followed
 * by its label. Confirm reports the picked time; wheels that are off keep the start date's value.
 */
public class TimePickerView extends BasePickerView {

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MIN = 4, SEC = 5;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int startYear;
    private final int endYear;
    /** The time the picked value starts from: fields whose wheel is off keep its value. */
    private final Calendar base = Calendar.getInstance();

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        startYear = pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : 1900;
        endYear = pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : 2100;
        boolean[] type = pickerOptions.type;
        String[] labels = pickerOptions.labels;
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = newWheel();
            wheels[i] = wheel;
            boolean on = type != null && i < type.length && type[i];
            wheel.setVisibility(on ? View.VISIBLE : View.GONE);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(picker));
            wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String label = labels != null && i < labels.length ? labels[i] : null;
            if (on && label != null && !label.isEmpty()) {
                wheelsLayout.addView(newLabel(label));
            }
        }
        setDate(pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance());
    }

    /** Turns the wheels to {@code date}. */
    public void setDate(Calendar date) {
        base.setTimeInMillis(date.getTimeInMillis());
        int year = Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR)));
        setWheelValues(wheels[YEAR], numbers(startYear, endYear, false), year - startYear);
        setWheelValues(wheels[MONTH], numbers(1, 12, false), date.get(Calendar.MONTH));
        refreshDays(date.get(Calendar.DAY_OF_MONTH) - 1);
        setWheelValues(wheels[HOUR], numbers(0, 23, true), date.get(Calendar.HOUR_OF_DAY));
        setWheelValues(wheels[MIN], numbers(0, 59, true), date.get(Calendar.MINUTE));
        setWheelValues(wheels[SEC], numbers(0, 59, true), date.get(Calendar.SECOND));
        boolean[] type = mPickerOptions.type;
        for (int i = 0; i < wheels.length; i++) {
            boolean on = type != null && i < type.length && type[i];
            wheels[i].setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    private static String[] numbers(int from, int to, boolean twoDigits) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            int n = from + i;
            values[i] = twoDigits && n < 10 ? "0" + n : String.valueOf(n);
        }
        return values;
    }

    /** Day wheel for the picked year and month, keeping {@code dayIndex} where it still exists. */
    private void refreshDays(int dayIndex) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheels[YEAR].getValue(), wheels[MONTH].getValue(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int visibility = wheels[DAY].getVisibility();
        setWheelValues(wheels[DAY], numbers(1, max, false), Math.min(dayIndex, max - 1));
        wheels[DAY].setVisibility(visibility);
    }

    private void onWheelChanged(NumberPicker picker) {
        if (picker == wheels[YEAR] || picker == wheels[MONTH]) {
            refreshDays(wheels[DAY].getValue());
        }
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    /** The time the wheels show now. */
    public Date getTime() {
        Calendar c = (Calendar) base.clone();
        boolean[] type = mPickerOptions.type;
        // Day first set to 1 so that changing year or month can't roll over into the next month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        int[] values = {startYear + wheels[YEAR].getValue(), wheels[MONTH].getValue(), wheels[DAY].getValue() + 1,
                wheels[HOUR].getValue(), wheels[MIN].getValue(), wheels[SEC].getValue()};
        for (int i = 0; i < FIELDS.length; i++) {
            boolean on = type != null && i < type.length && type[i];
            if (on || i <= DAY) {
                // Year, month and day always come from the wheels, which start on the base date.
                c.set(FIELDS[i], values[i]);
            }
        }
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), clickView);
        }
    }
}
