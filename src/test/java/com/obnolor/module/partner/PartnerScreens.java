package com.obnolor.module.partner;

import static com.obnolor.app.AppHost.field;
import static com.obnolor.app.AppHost.texts;
import static com.obnolor.app.AppHost.write;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.stubs.backend.BackendStub;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a person does on the partner screens, for the tests of this package. */
final class PartnerScreens {

    private final AppHost host;

    PartnerScreens(AppHost host) {
        this.host = host;
    }

    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            host.idle(50);
        }
        host.idle(50);
    }

    /** Clicks a view, as far apart from the last click as a person would. */
    void click(View view) {
        host.click(view);
    }

    /** The toast shown after the action, waiting for the backend's answer when there is one. */
    String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The top bar's right-hand button. */
    void clickRight(Activity activity, int topBarId) {
        click(child(activity.findViewById(topBarId), "rightButon"));
    }

    /** The screen's own dialog (its DIALOG field) as shown. */
    View dialog(Activity activity) {
        Dialog dialog = (Dialog) field(activity, "DIALOG");
        return dialog.getWindow().getDecorView();
    }

    /** The list's row at position, once it is shown. */
    View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.getAdapter() != null && list.getChildCount() > position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : list.getChildAt(position);
    }

    /** Clicks the row of the list that shows text. */
    void clickText(RecyclerView list, String text) {
        waitFor("row " + text, () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                View row = list.getChildAt(i);
                click(row instanceof TextView ? row : findText(row, text));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Turns the shown picker's wheels to these indexes and confirms. */
    void pick(Activity activity, int... indexes) {
        host.idle(50);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, NumberPicker.class, wheels);
        int w = 0;
        for (NumberPicker wheel : wheels) {
            if (wheel.getVisibility() == View.VISIBLE && w < indexes.length) wheel.setValue(indexes[w++]);
        }
        click(findText(picker, "确定"));
    }

    /**
     * Holds the microphone button for a take of 3 seconds (ticks at 0, 1 and 2 s), as the
     * recording screens count it; the recorder stand-in writes nothing, so the take's bytes are
     * written to its file as the microphone would.
     */
    void record(View mike, File take) throws IOException {
        mike.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        host.idle(2300);
        mike.dispatchTouchEvent(MotionEvent.obtain(0, 2300, MotionEvent.ACTION_UP, 0, 0, 0));
        write(take, "voice take");
        host.idle(50);
    }

    JSONObject member(String memberId) {
        return BackendStub.find(host.backend.table("members"), "memberId", memberId);
    }

    JSONObject skill(String id) {
        return BackendStub.find(host.backend.table("skills"), "id", id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View child(View owner, String name) {
        return (View) field(owner, name);
    }

    private static View findText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    private static <T> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, into);
        }
    }
}
