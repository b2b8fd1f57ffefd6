package com.obnolor.module.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app asked ARouter for. Routes of modules not in the build yet end in ARouter's debug
 * toast; routes in the build start their activity, which is checked without launching it.
 */
final class Routed {

    private final List<Intent> started = new ArrayList<>();

    /** The activity ARouter holds for path, or null when no module in the build declares it. */
    static Class<?> destination(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
            return postcard.getDestination();
        } catch (NoRouteFoundException e) {
            return null;
        }
    }

    private static String noRouteToast(String path) {
        String group = path.substring(1, path.indexOf('/', 1));
        return "There's no route matched!\n Path = [" + path + "]\n Group = [" + group + "]";
    }

    /**
     * Waits up to ms for path to be asked for, and returns the intent it started (null when the
     * route is not in the build).
     */
    Intent await(String path, long ms) {
        Class<?> target = destination(path);
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(intent);
            }
            if (target == null && ShadowToast.showedToast(noRouteToast(path))) return null;
            for (Intent one : started) {
                if (target != null && one.getComponent() != null
                        && target.getName().equals(one.getComponent().getClassName())) {
                    started.remove(one);
                    return one;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("ARouter was not asked for " + path + " (started " + started + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Asserts an extra of the started intent, when the route is in the build. */
    static void assertExtra(Intent intent, String key, Object value) {
        if (intent == null) return;
        assertTrue(key + " missing", intent.hasExtra(key));
        assertEquals(value, intent.getExtras().get(key));
    }
}
