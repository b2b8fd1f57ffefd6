/*
 * Drives the home module's notice screens through ARouter routes and checks them against rows in
 * the backend tables held by the AppHost rule. Each test signs a member in and opens a screen with
 * HomeScreens.open. It waits until the list has an adapter, since the tests only read the list
 * after that. It then reads the adapter data through HomeScreens.data and taps laid-out rows found
 * by their text. A tap that should reach another screen is checked with HomeScreens.started, which
 * resolves the route to its activity class and drains started intents until one matches. A tap
 * that should change the backend is checked by polling the table with waitFor.
 */
package com.obnolor.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.widget.webView.AgentWebFragment;
import com.obnolor.module.home.entity.NoticeMsgBean;
import com.obnolor.module.home.entity.OfficialNoticeBean;
import com.obnolor.module.home.entity.OrderNoticeBean;
import com.obnolor.module.home.pages.main.notice.NoticeListDelegate;
import com.obnolor.module.home.pages.main.notice.official.OfficialNoticeList;
import com.obnolor.module.home.pages.orderNotices.OrderNoticeDelegate;
import com.obnolor.module.home.pages.webView.CommonWebView;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice lists against the backend stand-in: a member's notices of one type (a tap marks it
 * read and opens its trend or order; a partner accepts a received order from it), the order
 * notices, and the official notices, whose page opens in the app's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Each test gets a fresh AppHost through the JUnit rule; screens is built on the same host, so
     * its waits and launches use this host's looper and backend.
     */
    @Rule
    public final AppHost host = new AppHost();
    private final HomeScreens screens = new HomeScreens(host);

    @Test
    public void systemNoticesOpenTheTrendTheyAreAboutAndAreRead() {
        // Member 20001's type 0 list holds messages 823 and 822, in that order.
        host.signIn("20001");
        // As a system message's push opens it.
        NoticeListDelegate notices = screens.open(ARouter.getInstance().build("/home/notice/list")
                .withString("title", "系统消息").withInt("type", 0), NoticeListDelegate.class);
        RecyclerView list = notices.findViewById(R.id.rc_notice_message_list);
        // The list has no adapter until its notices arrive, so the wait keeps the id check below
        // from reading an empty list.
        screens.waitFor("system notices", () -> list.getAdapter() != null);
        assertEquals(List.of("823", "822"), ids(list));
        assertTrue(AppHost.texts(notices.findViewById(R.id.top_bar_notice_list)).contains("系统消息"));

        // A note on a picture trend opens the picture details, one on a video the video page.
        screens.tap(screens.row(list, "阿杰赞了你的视频"));
        // The video trend's route carries its trendId and a tag of 3; the picture trend tapped
        // next is only checked for its trendId.
        Intent video = screens.started("/found/activity/dynamic/trill/details");
        assertEquals("7005", video.getStringExtra("trendId"));
        assertEquals(3, video.getIntExtra("tag", 0));
        screens.tap(screens.row(list, "阿狸评论了你的动态"));
        assertEquals("7001", screens.started("/found/activity/dynamic/graphic/details").getStringExtra("trendId"));
        // Marking read is checked on the backend rows, not the screen, and polled because the
        // requests can land after the detail screens were started.
        screens.waitFor("read", () -> message("822").getString("readTime") != null && message("823").getString("readTime") != null);
    }

    @Test
    public void aPartnerOpensAReceivedOrderAndAcceptsAnother() {
        host.signIn("20001");
        NoticeListDelegate notices = screens.open(ARouter.getInstance().build("/home/notice/list")
                .withString("title", "接单消息").withInt("type", 1), NoticeListDelegate.class);
        RecyclerView list = notices.findViewById(R.id.rc_notice_message_list);
        screens.waitFor("received orders", () -> list.getAdapter() != null);
        // Type 1 is the received-order list; recs reads each bean's rec flag, which decides
        // whether its row offers the accept control.
        assertEquals(List.of("821", "812", "811"), ids(list));
        // Only the paid order still waiting for her can be accepted.
        assertEquals(List.of(true, false, false), recs(list));
        // tv_item_notice_sub is the accept control, visible on the one notice whose rec flag is
        // true.
        assertEquals(View.VISIBLE, screens.row(list, "阿狸向您下单：王者荣耀 2局").findViewById(R.id.tv_item_notice_sub).getVisibility());

        // Tapping the row itself, not its accept control, opens the partner's order detail for
        // order 901 and marks notice 811 read.
        screens.tap(screens.row(list, "阿狸向您下单：王者荣耀 1局"));
        assertEquals("901", screens.started("/order/partner/detail").getStringExtra("orderId"));
        screens.waitFor("read", () -> message("811").getString("readTime") != null);

        // Reset so the toast awaited after accepting is the one this tap causes, not one left from
        // earlier.
        ShadowToast.reset();
        screens.tap(screens.row(list, "阿狸向您下单：王者荣耀 2局").findViewById(R.id.tv_item_notice_sub));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认接单?接单后不可取消", shadowOf(confirm).getMessage().toString());
        // Only the dialog's positive button sends the acceptance; the tap on the control alone
        // just shows the dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.waitFor("accepted", () -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting moves order O1002 to status 3 in the orders table.
        assertEquals(3, order("O1002").getIntValue("status"));
        // After accepting, the list loads again and no notice can be accepted any more, so all
        // three flags read false.
        screens.waitFor("list read again", () -> recs(list).equals(List.of(false, false, false)));
    }

    @Test
    public void aMembersOrderNoticeOpensTheOrderOrItsPayPage() {
        // Member 10001 sees his own order notices here, so no row offers the accept control.
        host.signIn("10001");
        // The order-message list of the notices by type.
        NoticeListDelegate notices = screens.open(ARouter.getInstance().build("/home/notice/list")
                .withString("title", "订单消息").withInt("type", 3), NoticeListDelegate.class);
        RecyclerView byType = notices.findViewById(R.id.rc_notice_message_list);
        screens.waitFor("order notices", () -> byType.getAdapter() != null);
        screens.tap(screens.row(byType, "阿杰已开始服务"));
        assertEquals("O1001", screens.started("/order/user/detail").getStringExtra("orderId"));

        // The order notices page: a pay-later order opens its pay page.
        OrderNoticeDelegate page = screens.open(ARouter.getInstance().build("/home/order/notice"), OrderNoticeDelegate.class);
        RecyclerView list = page.findViewById(R.id.rv_order_item);
        screens.waitFor("order notices", () -> list.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        for (Object item : HomeScreens.data(list)) ids.add(((OrderNoticeBean) item).getMsgId());
        // The page lists 825, 824, 803 and 802 in that order, a different set from the type 3 list
        // above.
        assertEquals(List.of("825", "824", "803", "802"), ids);
        View started = screens.row(list, "阿杰已开始服务");
        assertTrue(AppHost.texts(started).containsAll(List.of("和平精英", "服务中", "x2", "2026-12-15 20:00")));
        // A member's own orders are not his to accept.
        assertEquals(View.GONE, started.findViewById(R.id.tv_order_border).getVisibility());
        // The pay-later order's row opens the pay page for O1004 instead of the plain order
        // detail.
        screens.tap(screens.row(list, "小鹿的先玩后付服务进行中"));
        assertEquals("O1004", screens.started("/order/user/detail/pay").getStringExtra("orderId"));
        // started consumes intents as it reads them, so the pay page intent matched above cannot
        // satisfy this check.
        screens.tap(started);
        assertEquals("O1001", screens.started("/order/user/detail").getStringExtra("orderId"));
    }

    @Test
    public void officialNoticesOpenTheirPageInTheWebPage() {
        host.signIn("10001");
        OfficialNoticeList notices = screens.open(ARouter.getInstance().build("/home/official/notice/list"), OfficialNoticeList.class);
        RecyclerView list = notices.findViewById(R.id.rc_notice_message_list);
        screens.waitFor("official notices", () -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (Object item : HomeScreens.data(list)) titles.add(((OfficialNoticeBean) item).getTitle());
        assertEquals(List.of("维护公告", "新人福利"), titles);

        // A notice without a page opens nothing.
        screens.clearStarted();
        screens.tap(screens.row(list, "维护公告"));
        assertTrue(screens.nothingStarted(300));

        screens.tap(screens.row(list, "新人福利"));
        // The web page is taken with host.next rather than started because its contents are
        // checked: the fragment's URL, its null title, and the URL its WebView last loaded.
        Activity web = host.next(3000);
        assertNotNull("no web page opened", web);
        assertEquals(CommonWebView.class, web.getClass());
        host.idle();
        AgentWebFragment page = webFragment(web);
        assertEquals("https://web.app.example/wap/activity/newcomer", page.getUrl());
        assertNull(page.getTitle());
        assertEquals("https://web.app.example/wap/activity/newcomer",
                shadowOf(page.getAgentWeb().getWebCreator().getWebView()).getLastLoadedUrl());
    }

    /**
     * Returns the first AgentWebFragment among the activity's support fragments; the cast needs an
     * AppCompatActivity, and finding none fails the test.
     */
    static AgentWebFragment webFragment(Activity activity) {
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgentWebFragment) return (AgentWebFragment) fragment;
        }
        throw new AssertionError("no web fragment");
    }

    /**
     * Looks a row up by key in the live backend table, so the check sees the changes the app's
     * requests made to it.
     */
    private JSONObject message(String msgId) {
        return BackendStub.find(host.backend.table("messages"), "msgId", msgId);
    }

    private JSONObject order(String orderId) {
        return BackendStub.find(host.backend.table("orders"), "orderId", orderId);
    }

    /**
     * Maps the adapter data to message ids in list order; the cast holds only for
     * NoticeListDelegate lists.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object item : HomeScreens.data(list)) ids.add(((NoticeMsgBean) item).getMsgId());
        return ids;
    }

    /**
     * Maps the adapter data to rec flags in list order, for the same lists as ids.
     */
    private static List<Boolean> recs(RecyclerView list) {
        List<Boolean> recs = new ArrayList<>();
        for (Object item : HomeScreens.data(list)) recs.add(((NoticeMsgBean) item).getRec());
        return recs;
    }
}
