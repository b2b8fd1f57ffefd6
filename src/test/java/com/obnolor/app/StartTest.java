/*
 * Drives a first start from end to end. It launches LauncherDelegate with the package's launch
 * intent, dismisses the agreement dialog, waits for the scroll launcher, taps its start button and
 * then waits for HomeScreen. Each screen reached is printed to standard output, so a run shows the
 * sequence. reached fails when the next activity is not the expected one or when none arrives in
 * time.
 */
package com.obnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obnolor.module.home.pages.launch.LauncherDelegate;
import com.obnolor.module.home.pages.launch.LauncherScrollDelegate;
import com.obnolor.module.home.pages.main.HomeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as the README's start command runs it: the launcher's countdown to its end, then the
 * screens the app goes to, each printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstStartShowsTheAgreementThenTheScrollLauncherThenHome() {
        Activity launcher = launch();
        // 首次启动：协议对话框，点“知道了”后才开始倒计时
        ShadowDialog.getLatestDialog().findViewById(com.obnolor.module.home.R.id.tv_home_know).performClick();

        // Allows up to 8000 ms for the countdown to finish and start the scroll launcher.
        Activity scroll = reached(LauncherScrollDelegate.class, 8000);
        // The launcher must already be finishing once it has handed over to the scroll launcher.
        assertTrue(launcher.isFinishing());
        scroll.findViewById(com.obnolor.module.home.R.id.tv_launcher_scroll_start).performClick();
        reached(HomeScreen.class, 3000);
    }

    private Activity launch() {
        // Uses the launch intent the package manager resolves for this package, as the system
        // would start the app, rather than an empty Intent.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = host.launch(LauncherDelegate.class, main);
        System.out.println("screen: " + launcher.getClass().getSimpleName());
        return launcher;
    }

    private Activity reached(Class<? extends Activity> screen, long ms) {
        Activity next = host.next(ms);
        // A null activity prints "(none)" before the assertion fails, so the log shows where the
        // sequence stopped.
        System.out.println("screen: " + (next == null ? "(none)" : next.getClass().getSimpleName()));
        assertEquals(screen, next == null ? null : next.getClass());
        return next;
    }
}
