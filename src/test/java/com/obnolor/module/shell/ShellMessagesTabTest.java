/*
 * Checks that an incoming IM message appears in the home screen's messages tab and that tapping it
 * opens the chat and clears its unread count. Before the test, freshProcess nulls by reflection
 * the static instance field of each listed tab class that has one, so the home screen builds new
 * fragments as a restarted process would. The test then reruns the application's onCreate,
 * launches HomeScreen, clicks the bottom-bar child at NOTICE_TAB and polls the recent contacts
 * list with waitFor until the row for 20001 carries the sent text.
 */
package com.obnolor.module.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The messages tab: the home screen's NoticeDelegate hosts the UI kit's recent contacts, and a
 * message another member sends through the IM shows there.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellMessagesTabTest {

    /**
     * Zero-based index among bottom_bar's children, so the third child is clicked to reach the
     * recent contacts list.
     */
    private static final int NOTICE_TAB = 2;

    @Rule
    public final AppHost host = new AppHost();

    /** The tabs keep their fragments in statics; a new process would start without them. */
    @Before
    public void freshProcess() throws Exception {
        // Names are relative to com.obnolor.module.home.pages.main; a class with no instance field
        // is skipped, while a class that cannot be found fails setup through the declared throws.
        for (String tab : new String[]{"index.IndexNewDelegate", "found.FoundDelegate", "notice.NoticeDelegate",
                "member.MemberDelegate", "index.fragment.HomeFollowList", "index.fragment.HomeRecommend",
                "index.fragment.HomeStrength", "index.fragment.HomeNewComer"}) {
            Field instance;
            try {
                instance = Class.forName("com.obnolor.module.home.pages.main." + tab).getDeclaredField("instance");
            } catch (NoSuchFieldException keptNowhere) {
                continue;
            }
            // setAccessible lets the field be written even when not public; set with a null target
            // works only because the field is static.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void aMessageFromAnotherMemberShowsInTheMessagesTab() {
        // A member still signed in when the app starts again: the start signs him in to the IM.
        BackendStub.find(host.backend.table("members"), "memberId", "10001").put("netToken", "im-10001");
        host.signIn("10001");
        LocalIm.logout();
        // onCreate runs again on the existing application object, so the IM sign-in the start
        // performs happens with the tab statics already cleared.
        RuntimeEnvironment.getApplication().onCreate();
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();

        ((ViewGroup) home.findViewById(com.obnolor.module.home.R.id.bottom_bar)).getChildAt(NOTICE_TAB).performClick();
        // Idling after the click lets the tab switch finish; isShown then requires the list and
        // every ancestor to be visible.
        host.idle();
        ListView contacts = home.findViewById(R.id.nim_recent_contacts_list);
        assertTrue(contacts.isShown());

        String text = "今晚一起开黑吗？" + System.nanoTime();
        // receive reports whether the IM accepted the message; the nanoTime suffix keeps this text
        // apart from any conversation kept earlier for the account.
        assertTrue(LocalIm.receive("20001", text));
        // (The IM keeps conversations per account, as the SDK does: an earlier one may be listed.)
        waitFor("the conversation", () -> row(contacts, "20001") != null
                && text.equals(text(row(contacts, "20001"), R.id.nim_recent_contact_content)));
        // Once waitFor returns, the row for 20001 exists and shows the text, so only the unread
        // badge adds a new check here.
        View row = row(contacts, "20001");
        assertEquals(text, text(row, R.id.nim_recent_contact_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.nim_recent_contact_unread).getVisibility());
        System.out.println("消息 tab: " + text(row, R.id.nim_recent_contact_name) + ": "
                + text(row, R.id.nim_recent_contact_content) + " (" + text(row, R.id.nim_recent_contact_unread) + ")");

        // A tap opens the chat with that member, and the message is read.
        contacts.performItemClick(row, contacts.getPositionForView(row), 0);
        // Waits up to 2000 ms for the screen the item click starts.
        Activity chat = host.next(2000);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals("20001", text(chat.getWindow().getDecorView(), R.id.nim_message_title));
        assertTrue(shows(chat.findViewById(R.id.nim_message_list), text));
        host.idle();
        // Relies on this conversation being first in the recent list; zero unread there shows that
        // opening the chat marked the message read.
        assertEquals(0, LocalIm.recentContacts().get(0).getUnreadCount());
    }

    /**
     * Matches rows by their name text; only rows currently laid out as children are searched, so
     * an account scrolled out of view gives null.
     */
    private static View row(ListView list, String account) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (account.equals(text(row, R.id.nim_recent_contact_name))) return row;
        }
        return null;
    }

    /**
     * Same whole-text depth-first search as in the chat test; a TextView is compared but not
     * searched further.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A missing id or a view that is not a TextView throws here, failing the test at the lookup.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Polls condition for up to 5000 ms, calling host.idle(50) between checks so pending work can
     * update the list, and fails naming what was awaited on timeout.
     */
    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            host.idle(50);
        }
    }
}
