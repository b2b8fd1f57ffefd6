package com.obnolor.module.member;

import static com.obnolor.app.AppHost.field;
import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.stubs.backend.BackendStub;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What a person does on the profile, edit and setting screens, for the tests of this package. */
final class ProfileScreens {

    private final AppHost host;

    ProfileScreens(AppHost host) {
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

    /** The screen ARouter opens for path (with a String extra pair or none). */
    <T extends Activity> T open(Class<T> type, String path, String... extras) {
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(path);
        for (int i = 0; i + 1 < extras.length; i += 2) postcard.withString(extras[i], extras[i + 1]);
        postcard.navigation();
        return next(type);
    }

    /** The screen the app started last, which must be of type. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        Activity next = host.next(5000);
        assertNotNull("no screen opened, expected " + type.getSimpleName(), next);
        assertEquals(type, next.getClass());
        return (T) next;
    }

    /** Clicks a view, as far apart from the last click as a person would. */
    void click(View view) {
        host.click(view);
    }

    void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The toast shown after the action, waiting for the backend's answer when there is one. */
    String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        host.idle(50);
    }

    /** The top bar's right-hand or left-hand button. */
    void topBar(Activity activity, int topBarId, boolean right) {
        click((View) field(activity.findViewById(topBarId), right ? "rightButon" : "leftButon"));
    }

    /** Confirms the alert dialog shown last (framework or support) with its positive button. */
    void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The screen's own dialog (its DIALOG field) as shown. */
    static View dialog(Activity activity) {
        return ((Dialog) field(activity, "DIALOG")).getWindow().getDecorView();
    }

    /** The list's laid-out row that shows text. */
    View row(RecyclerView list, String text) {
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return true;
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    /** What the page returns to the screen that started it for a result, as Android does when it closes. */
    static void returnTo(Activity caller, Activity page) {
        shadowOf(caller).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
    }

    JSONObject member(String memberId) {
        return BackendStub.find(host.backend.table("members"), "memberId", memberId);
    }

    /** The store's rows of table from memberId to targetId. */
    int rows(String table, String memberId, String targetId) {
        int count = 0;
        for (int i = 0; i < host.backend.table(table).size(); i++) {
            JSONObject row = host.backend.table(table).getJSONObject(i);
            if (memberId.equals(row.getString("memberId")) && targetId.equals(row.getString("targetId"))) count++;
        }
        return count;
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
