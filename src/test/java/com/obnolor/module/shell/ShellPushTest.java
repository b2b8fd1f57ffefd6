/*
 * Exercises the push receiver with broadcasts shaped like JPush's: push wraps an extra JSON built
 * by extra (type, id, msgId, optional orderType) into an intent aimed at the app's own package.
 * Most tests first call foreground, which signs a member in, reports the process as foreground,
 * gives AppConf a launched LauncherDelegate and drains the starts it queued. The shared Routed
 * then waits for the route a notification type asks for, and awaitRead polls the backend stub
 * until the message row has a readTime. One test leaves no process and no activity to take the
 * cold-start path, and one collects EventBus posts instead.
 */
package com.obnolor.module.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.event.QuickOrderEventMsg;
import com.obnolor.module.home.pages.launch.LauncherDelegate;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.stubs.backend.BackendStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Push: JPush's broadcasts reach PushReceiver as the manifest registers it. An opened notification
 * of each type opens its screen and marks its message read; a grab-order message is announced on
 * EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellPushTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * One Routed per test instance, so intents started but not matched by one await remain
     * available to the next.
     */
    private final Routed routed = new Routed();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app in the foreground with its task current (a screen of it is up). */
    private void foreground(String memberId) {
        host.signIn(memberId);
        // A single process entry for this package, marked IMPORTANCE_FOREGROUND, is what the app
        // sees when it queries the ActivityManager for running processes.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), new String[]{app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The launched LauncherDelegate is handed to AppConf as the current activity, so a screen
        // is up when the push arrives.
        AppConf.getConfigurator().withActivity(host.launch(LauncherDelegate.class, new Intent()));
        host.idle();
        // The launcher's countdown may have started the next screen; that is not the push's doing.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Each intent read by the loop condition is discarded; idling 50 ms between reads lets
            // a queued start surface, and the loop ends on the first empty read.
            host.idle(50);
        }
        // Start-up toasts are cleared so Routed.await only sees no-route toasts caused by the
        // push.
        ShadowToast.reset();
    }

    /** JPush's broadcast, as its service sends it to the app. */
    private static void push(String action, JSONObject extra) {
        Intent intent = new Intent(action);
        // Category and package are both the app's package name, matching what the manifest test
        // resolves to PushReceiver.
        intent.addCategory(app().getPackageName());
        intent.setPackage(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString());
        // A fixed JPush message id; the backend message marked read is the msgId inside the extra
        // JSON.
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, "jpush-1");
        app().sendBroadcast(intent);
    }

    private static JSONObject extra(int type, String id, String msgId, Integer orderType) {
        // The true flag makes the fastjson object keep insertion order; orderType is added only
        // when given, so types without it send no such key.
        JSONObject extra = new JSONObject(true);
        extra.put("type", type);
        extra.put("id", id);
        extra.put("msgId", msgId);
        if (orderType != null) extra.put("orderType", orderType);
        return extra;
    }

    private JSONObject message(String msgId) {
        return BackendStub.find(host.backend.table("messages"), "msgId", msgId);
    }

    /**
     * Polls the stub's message row, idling 50 ms per turn, for up to 5000 ms until readTime is no
     * longer null.
     */
    private void awaitRead(String msgId) {
        long end = System.currentTimeMillis() + 5000;
        while (message(msgId).getString("readTime") == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("message " + msgId + " not read");
            host.idle(50);
        }
    }

    /**
     * Shared body of the order tests: sends an opened notification, waits up to 3000 ms for path,
     * checks orderId equals id when the route resolves, then waits for the read mark. Example:
     * type 3, id 902, orderType 3 expects /order/user/detail/pay carrying orderId 902.
     */
    private void opened(int type, String id, String msgId, Integer orderType, String path) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra(type, id, msgId, orderType));
        Intent intent = routed.await(path, 3000);
        Routed.assertExtra(intent, "orderId", id);
        awaitRead(msgId);
        System.out.println("push type " + type + (orderType == null ? "" : " orderType " + orderType)
                + " -> " + path + (intent == null ? " (asked; route not in the build)" : " " + intent.getComponent())
                + ", message " + msgId + " read " + message(msgId).getString("readTime"));
    }

    @Test
    public void manifestRegistersThePushReceiverAsJPushDoes() {
        // Each action must resolve to exactly one receiver, PushReceiver, for an intent carrying
        // the app package as category and package.
        for (String action : new String[]{JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.ACTION_MESSAGE_RECEIVED}) {
            Intent intent = new Intent(action).addCategory(app().getPackageName()).setPackage(app().getPackageName());
            List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
            assertEquals(1, receivers.size());
            assertEquals("com.obnolor.obnolor.receiver.PushReceiver", receivers.get(0).activityInfo.name);
        }
    }

    @Test
    public void systemMessageOpensTheSystemNoticeList() {
        foreground("10001");
        // Type 0 carries no id, so the list's title and type extras are checked instead of
        // orderId.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra(0, null, "801", null));
        Intent intent = routed.await("/home/notice/list", 3000);
        Routed.assertExtra(intent, "title", "系统消息");
        Routed.assertExtra(intent, "type", 0);
        awaitRead("801");
    }

    @Test
    public void orderMessageOpensTheMembersOrderDetail() {
        foreground("10001");
        // Type 3 for member 10001: orderType 1 leads to the detail route, orderType 3 to its pay
        // variant.
        opened(3, "901", "802", 1, "/order/user/detail");
        opened(3, "902", "803", 3, "/order/user/detail/pay");
    }

    @Test
    public void receivedOrderMessageOpensThePartnersOrderDetail() {
        foreground("20001");
        // Type 1 for member 20001 maps the same two orderTypes onto the partner routes.
        opened(1, "901", "811", 1, "/order/partner/detail");
        opened(1, "902", "812", 3, "/order/partner/detail/pay");
    }

    @Test
    public void dispatchMessagesOpenTheQuickOrderNoticeTabs() {
        foreground("20001");
        // Types 2 and 6 share one route and differ only in tabIndex: type 2 gives 1, type 6 gives
        // 0.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra(2, "903", "813", null));
        Routed.assertExtra(routed.await("/order/quick/notice/list", 3000), "tabIndex", 1);
        awaitRead("813");
        // Both pushes await the same path, so without this reset a no-route toast from the first
        // would end the second await at once.
        ShadowToast.reset();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra(6, "904", "814", null));
        Routed.assertExtra(routed.await("/order/quick/notice/list", 3000), "tabIndex", 0);
        awaitRead("814");
    }

    @Test
    public void anUnknownTypeOpensNothingButIsRead() {
        foreground("20001");
        // Type 5 has no screen; the read mark is still awaited, then idling precedes the checks
        // that nothing started and no toast appeared.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra(5, null, "815", null));
        awaitRead("815");
        host.idle();
        // foreground already drained the launcher's starts, so any activity found here would come
        // from the push.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void notificationOpenedWithTheAppNotRunningStartsItFirst() {
        host.signIn("10001");
        // With no current activity in AppConf and an empty process list, the app looks not
        // running.
        AppConf.getConfigurator().withActivity(null);
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra(3, "901", "802", 1));
        // The launcher (its route), the home screen on a new task, then the order.
        assertEquals(LauncherDelegate.class.getName(), routed.await("/home/launcher/index", 3000).getComponent().getClassName());
        // Routed matches by class among every intent started so far, so these awaits prove each
        // screen started, not the order between them.
        Intent home = routed.await("/home/index", 3000);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The flag is tested by masking, since other flags may be set alongside it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Routed.assertExtra(routed.await("/order/user/detail", 3000), "orderId", "901");
        awaitRead("802");
    }

    @Test
    public void grabOrderMessageIsAnnouncedOnEventBus() {
        foreground("20001");
        Announced subscriber = new Announced();
        // Registered before the push and unregistered in finally, so the subscriber never outlives
        // the test on the shared default bus.
        EventBus.getDefault().register(subscriber);
        try {
            push(JPushInterface.ACTION_MESSAGE_RECEIVED, extra(4, "905", "816", null));
            host.idle();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        List<QuickOrderEventMsg> announced = subscriber.events;
        // Exactly one event: no delivery or a duplicate delivery fails here.
        assertEquals(1, announced.size());
        assertEquals("905", announced.get(0).id);
        assertEquals("陪玩用户抢单", announced.get(0).message);
        // A received message, unlike an opened notification, starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A grab-order screen listening on EventBus. */
    public static class Announced {
        final List<QuickOrderEventMsg> events = new ArrayList<>();

        @Subscribe
        public void onQuickOrder(QuickOrderEventMsg msg) {
            events.add(msg);
        }
    }
}
