package com.obnolor.module.home;

import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.app.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the home module's tests do on the screens: wait, read, tap, and see where the app went. */
final class HomeScreens {

    private final AppHost host;

    HomeScreens(AppHost host) {
        this.host = host;
    }

    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            host.idle(30);
        }
    }

    /** Opens a route as the app's callers do and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Postcard postcard, Class<T> type) {
        postcard.navigation();
        Activity next = host.next(3000);
        if (next == null) throw new AssertionError("nothing opened for " + postcard.getPath());
        assertEquals(type, next.getClass());
        return (T) next;
    }

    /**
     * Waits for the app to ask for a route, and returns the intent it started (not launched).
     * Other screens started meanwhile are passed over.
     */
    Intent started(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        LogisticsCenter.completion(postcard);
        String target = postcard.getDestination().getName();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && target.equals(intent.getComponent().getClassName())) return intent;
            }
            host.idle(20);
        }
        throw new AssertionError("not opened: " + path);
    }

    /** Forgets the screens started so far. */
    void clearStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // passed over
        }
    }

    /** Nothing was started within ms. */
    boolean nothingStarted(long ms) {
        host.idle(ms);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    static List<?> data(RecyclerView list) {
        return list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The laid-out row of the list that shows the text. */
    View row(RecyclerView list, String text) {
        waitFor("rows of the list", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps a view and lets the screen answer. */
    void tap(View view) {
        view.performClick();
        host.idle(50);
    }
}
