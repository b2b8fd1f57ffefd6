/*
 * Checks the app's three other manifest receivers, each first resolved through the package manager
 * and then triggered. The custom notification goes through LocalIm after 10001 is registered with
 * NetEase, and one exact line under the demo log tag is expected; ObnoLorReceiver is reached by a
 * button on TestDelegate and checked through the last sent broadcast; IMBroadcastReceiver gets an
 * explicit broadcast. For the last two, host.next(200) giving null is the evidence that no screen
 * started.
 */
package com.obnolor.module.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.kt.baselibrary.helper.RegisterHelper;
import com.obnolor.module.home.pages.TestDelegate;
import com.obnolor.obnolor.receiver.CustomNotificationReceiver;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The app's other receivers, registered with the actions their code asks for: the NetEase custom
 * notification is logged; IMBroadcastReceiver and ObnoLorReceiver take their broadcasts and do
 * nothing with them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellReceiversTest {

    @Rule
    public final AppHost host = new AppHost();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<ResolveInfo> receivers(Intent intent) {
        return app().getPackageManager().queryBroadcastReceivers(intent, 0);
    }

    @Test
    public void aCustomNotificationFromTheImIsLogged() {
        // The action is the package name plus a fixed suffix; get(0) takes the first match, so
        // only CustomNotificationReceiver leading the results is required.
        String action = app().getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        assertEquals(CustomNotificationReceiver.class.getName(), receivers(new Intent(action)).get(0).activityInfo.name);

        BackendStub.find(host.backend.table("members"), "memberId", "10001").put("netToken", "im-10001");
        host.signIn("10001");
        // Registering the signed-in member's data with NetEase and idling brings up the IM session
        // that delivers the custom notification.
        RegisterHelper.registerNetease(UserDataUtils.getUserData());
        host.idle();
        CustomNotification notification = new CustomNotification();
        notification.setSessionId("10001");
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount("20001");
        notification.setContent("{\"type\":\"order\",\"orderId\":\"901\"}");
        // Clearing logs just before delivery means only this notification's line is counted.
        ShadowLog.clear();
        assertTrue(LocalIm.receiveCustomNotification(notification));
        host.idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("demo");
        assertEquals(1, logs.size());
        // Exact text: the content, then from :, the session id 10001 rather than the sender 20001,
        // a slash and the type P2P.
        assertEquals("receive custom notification: {\"type\":\"order\",\"orderId\":\"901\"} from :10001/P2P", logs.get(0).msg);

        // Any other action is ignored.
        ShadowLog.clear();
        // Calling onReceive directly bypasses intent filters, so the empty log shows the receiver
        // itself ignores other actions.
        new CustomNotificationReceiver().onReceive(app(), new Intent(app().getPackageName() + ".ACTION.OTHER"));
        assertTrue(ShadowLog.getLogsForTag("demo").isEmpty());
    }

    @Test
    public void theTestScreensBroadcastReachesObnoLorReceiver() {
        Intent broadcast = new Intent("cn.jpush.android.intent.CAT_BROADCAST");
        // get(0) throws if no receiver matches, failing before the screen is launched.
        assertEquals("com.obnolor.obnolor.receiver.ObnoLorReceiver", receivers(broadcast).get(0).activityInfo.name);

        TestDelegate test = host.launch(TestDelegate.class, new Intent());
        test.findViewById(com.obnolor.module.home.R.id.btn_control).performClick();
        host.idle();

        // The most recent recorded broadcast is taken to be the button's.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("cn.jpush.android.intent.CAT_BROADCAST", last.getAction());
        // getBooleanExtra defaults to false, so this fails when LOGIN_TO is missing as well as
        // when it is false.
        assertTrue(last.getBooleanExtra("LOGIN_TO", false));
        // ObnoLorReceiver reads LOGIN_TO and does nothing: no screen, no change.
        assertNull(host.next(200));
    }

    @Test
    public void imBroadcastReceiverTakesExplicitBroadcastsAndDoesNothing() throws Exception {
        ComponentName component = new ComponentName(app(), "com.obnolor.obnolor.receiver.IMBroadcastReceiver");
        // getReceiverInfo throws if the manifest lacks the component, failing the test through the
        // declared throws.
        assertEquals(component.getClassName(), app().getPackageManager().getReceiverInfo(component, 0).name);
        // An explicit component delivers the broadcast without any action or intent filter.
        app().sendBroadcast(new Intent().setComponent(component));
        host.idle();
        assertNull(host.next(200));
    }
}
