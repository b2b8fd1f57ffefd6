/*
 * Navigates to every route that the app's ARouter groups register and collects each path whose
 * result is not its declared destination. appRoutes reads ARouter's Warehouse.groupsIndex by
 * reflection and loads each group into a sorted map. Each path is then navigated with member 10001
 * signed in. For activity routes the opened class comes from the Intent Robolectric records;
 * providers are checked with isInstance, and any other route's returned object must have exactly
 * the destination class. All mismatches are reported together in one assertion.
 */
package com.obnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Every @Route of the app opens its class through ARouter, as the app navigates. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void everyRouteOpensItsClass() throws Exception {
        host.signIn("10001");
        Map<String, RouteMeta> routes = appRoutes();
        // Guards against an empty map: if no group were loaded, the loop would pass with nothing
        // checked.
        assertTrue(routes.containsKey("/home/index"));
        List<String> wrong = new ArrayList<>();
        for (RouteMeta route : routes.values()) {
            // A screen started before this route's navigation (e.g. by an earlier test's timer) is
            // not this route's.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // Idling runs posted work, which may start yet another activity, so the loop
                // repeats until no start is left.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Drops any starts still recorded, so startedIntent sees only this route's.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // For activity routes ARouter's navigation() returns null, so their class is read from
            // the started Intent below.
            Object opened = ARouter.getInstance().build(route.getPath()).navigation();
            Class<?> type = opened == null ? null : opened.getClass();
            if (route.getType() == RouteType.ACTIVITY) {
                // The activity Android is asked to start (its screen's own jobs are tested with
                // the extras the app hands it).
                Intent intent = startedIntent();
                type = intent == null ? null : Class.forName(intent.getComponent().getClassName());
            }
            // && binds tighter than ||, so this reads as (not a provider and the class differs) or
            // (a provider and opened is not an instance). A null opened fails isInstance, so a
            // provider that returns nothing is reported.
            if (route.getType() != RouteType.PROVIDER && type != route.getDestination()
                    || route.getType() == RouteType.PROVIDER && !route.getDestination().isInstance(opened)) {
                // Records an entry such as "/home/index -> null" when nothing was opened.
                wrong.add(route.getPath() + " -> " + type);
            }
        }
        // Comparing with an empty list makes the failure message show every wrong route at once.
        assertEquals(new ArrayList<String>(), wrong);
    }

    /**
     * Polls for up to 5000 ms of wall time, idling the main looper each round so ARouter's posted
     * start can run. An intent without a component is taken off the queue and ignored. On timeout
     * it returns null, which the caller records as a wrong route.
     */
    private static Intent startedIntent() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            // The sleep lets background threads make progress between idles.
            Thread.sleep(10);
        }
        return null;
    }

    /** The routes of the app's groups (ARouter's own "arouter" group left out). */
    @SuppressWarnings("unchecked")
    private static Map<String, RouteMeta> appRoutes() throws Exception {
        // Warehouse is loaded by name and its static groupsIndex field made accessible. The field
        // maps each group name to its generated IRouteGroup class.
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Field groupsIndex = warehouse.getDeclaredField("groupsIndex");
        groupsIndex.setAccessible(true);
        // A TreeMap orders the routes by path, so they are navigated and reported in a stable
        // order.
        Map<String, RouteMeta> routes = new TreeMap<>();
        for (Map.Entry<String, Class<? extends IRouteGroup>> group
                : ((Map<String, Class<? extends IRouteGroup>>) groupsIndex.get(null)).entrySet()) {
            // The "arouter" group holds ARouter's own routes, not app screens.
            if (!"arouter".equals(group.getKey())) {
                // Each group class is built with its no-arg constructor and puts its
                // path-to-RouteMeta entries into the map. A path that appears in two groups keeps
                // the entry of whichever group loaded last.
                group.getValue().getConstructor().newInstance().loadInto(routes);
            }
        }
        return routes;
    }
}
