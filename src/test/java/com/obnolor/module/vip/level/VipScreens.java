/*
 * Shared steps for the level and theme tests, each instance bound to one AppHost. They open me-tab
 * menu entries on the home screen, wait on a condition while idling the host, find list rows and
 * views by the text they show, and tap them. Every tap idles the host afterwards, so a click's
 * effects run before the next check. The static helpers read adapter data and TextView text.
 * freshProcess resets the home tabs' static fragments by reflection, and the tests call it before
 * each case.
 */
package com.obnolor.module.vip.level;

import static com.obnolor.app.AppHost.texts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.app.AppHost;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.home.pages.main.index.IndexNewDelegate;
import com.obnolor.module.home.pages.main.index.fragment.HomeFollowList;
import com.obnolor.module.home.pages.main.index.fragment.HomeNewComer;
import com.obnolor.module.home.pages.main.index.fragment.HomeRecommend;
import com.obnolor.module.home.pages.main.index.fragment.HomeStrength;
import com.obnolor.module.home.pages.main.member.MemberDelegate;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The test host's steps through the level and theme screens: waiting, finding and clicking. */
final class VipScreens {

    /**
     * Index of the me tab among the children of bottom_bar.
     */
    private static final int MEMBER_TAB = 3;

    private final AppHost host;

    VipScreens(AppHost host) {
        this.host = host;
    }

    /** The home tabs keep their fragments in statics; a new process would start without them. */
    static void freshProcess() throws ReflectiveOperationException {
        for (Class<?> tab : new Class<?>[]{IndexNewDelegate.class, MemberDelegate.class, HomeFollowList.class,
                HomeRecommend.class, HomeStrength.class, HomeNewComer.class}) {
            // Each listed tab must declare a static field named instance; a missing field throws
            // NoSuchFieldException, a ReflectiveOperationException.
            Field instance = tab.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target sets the static field itself, clearing it to null.
            instance.set(null, null);
        }
    }

    /** Opens the home screen's "me" tab of the signed-in member and taps its menu entry. */
    Activity fromMeTab(String menu) {
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        // Idling lets the home screen lay out its bottom bar before the tab child is clicked.
        host.idle();
        ((ViewGroup) home.findViewById(com.obnolor.module.home.R.id.bottom_bar)).getChildAt(MEMBER_TAB).performClick();
        RecyclerView list = home.findViewById(com.obnolor.module.home.R.id.rv_member_center_menu_list);
        // The menu entry opens the screen with the profile the tab loaded.
        TextView nickname = home.findViewById(com.obnolor.module.home.R.id.tv_member_center_nickname);
        // Waits until both the nickname is filled and the menu has laid-out rows, so the entry
        // opens with a loaded profile.
        waitFor("me tab", () -> nickname.getText().length() > 0 && list.getChildCount() > 0);
        row(list, menu).performClick();
        return next();
    }

    Activity next() {
        // Waits up to 5000 for a started activity and turns a null result into a failed assertion.
        Activity next = host.next(5000);
        if (next == null) throw new AssertionError("no screen was started");
        return next;
    }

    void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10000 ms of wall-clock time from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            // Idles 50 between checks, so queued work and responses can move the condition
            // forward.
            host.idle(50);
        }
        // One more idle after success, so work started by the last step can settle before the
        // caller reads the screen.
        host.idle(50);
    }

    /** The laid-out row of a list that shows the text. */
    View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is never found.
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return true;
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the clickable child of the row showing the text, as a finger on that item would. */
    void tap(RecyclerView list, String text, int childId) {
        View row = row(list, text);
        // The row itself is used when its own id matches; otherwise the child with that id is
        // found inside it.
        View child = row.getId() == childId ? row : row.findViewById(childId);
        child.performClick();
        host.idle();
    }

    /** Taps the view of the screen showing exactly the text. */
    void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
        host.idle();
    }

    static List<?> data(RecyclerView list) {
        // A list with no adapter gives an empty list; otherwise the adapter must be a
        // BaseQuickAdapter.
        return list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // contentEquals requires the whole text to match, so a view showing more than the text is
        // skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Search is depth-first in child order, starting with the root, and returns the first
        // match or null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
