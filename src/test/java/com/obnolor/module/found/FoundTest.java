/*
 * Drives the found module's screens under Robolectric against the in-process tables that
 * host.backend exposes: the feed tab, post details, the video feed, publishing, place search, a
 * member's posts and the near page. Each test launches a screen or fragment, clicks its views,
 * then polls with waitFor until the asynchronous result shows up. That result is read from adapter
 * data, a toast, a started intent or a backend table. The helpers find the found tab's pager
 * pages, read trend ids or place titles from BaseQuickAdapter data, and count praise rows per
 * trend. Static AppConfig coordinates and the storage endpoint property are process-wide, so the
 * tests that set them restore them in finally blocks.
 */
package com.obnolor.module.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.entity.DynamicListBean;
import com.obnolor.module.found.entity.PositionBean;
import com.obnolor.module.found.pages.details.GraphicDynamicDetails;
import com.obnolor.module.found.pages.dynamic.DynamicFocus;
import com.obnolor.module.found.pages.focus.FragmentFocus;
import com.obnolor.module.found.pages.hot.FragmentHot;
import com.obnolor.module.found.pages.location.SearchPosition;
import com.obnolor.module.found.pages.near.FragmentNear;
import com.obnolor.module.found.pages.photo.TrillPhoto;
import com.obnolor.module.found.pages.send.SendDynamic;
import com.obnolor.module.found.pages.video.DynamicVideoActivity;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.home.pages.main.found.FoundDelegate;
import com.obnolor.stubs.backend.BackendStub;
import com.obnolor.stubs.storage.ObjectStorageStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The feed ("found") against the backend stand-in: the found tab's hot and followed pages, likes
 * behind the login guard, a picture post's details (comments, replies, follow, like, share menu,
 * delete), the video feed, publishing (text, pictures, a video through object storage, the
 * camera screen), picking a place (AMap's search stand-in), a member's own posts, the near page
 * and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {

    /**
     * Zero-based index of the bottom bar child that openFoundTab clicks to reach the found tab.
     */
    private static final int FOUND_TAB = 1;

    /**
     * Most tests go through this rule to launch screens, sign a member in, idle the main looper
     * and read or change backend tables.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void foundTabShowsHotAndFocusPagesAndGuardsLikes() {
        DynamicFocus feed = openFoundTab();
        ViewPager pager = feed.getView().findViewById(R.id.vp_found_dynamic);
        // The pager opens on item 1, the hot page; item 0 is the followed page and item 2 is the
        // near page.
        assertEquals(1, pager.getCurrentItem());

        RecyclerView hot = list(page(feed, FragmentHot.class), R.id.rv_found_dynamic_hot);
        // The adapter is attached before data arrives, so the wait needs both the adapter and all
        // five rows before the order is checked.
        waitFor("hot list", () -> hot.getAdapter() != null && ids(hot).size() == 5);
        // Most praised first, then newest.
        assertEquals(List.of("7001", "7003", "7005", "7004", "7002"), ids(hot));
        // No member: the followed page is empty.
        feed.getView().findViewById(R.id.tv_found_focus).performClick();
        // Lets the tab click's page switch run before the current item is read.
        host.idle();
        assertEquals(0, pager.getCurrentItem());
        RecyclerView focus = list(page(feed, FragmentFocus.class), R.id.rv_found_dynamic_focus);
        waitFor("focus list", () -> focus.getAdapter() != null);
        assertEquals(List.of(), ids(focus));

        // A like without a token asks for login and changes nothing.
        feed.getView().findViewById(R.id.tv_found_hot).performClick();
        host.idle();
        ShadowToast.reset();
        child(hot, 0, R.id.iv_found_hot_user_number).performClick();
        host.idle();
        assertLoginAsked();
        // praises counts rows in the trendPraises table; it stays at 2, so the click without a
        // token wrote nothing.
        assertEquals(2, praises("7001"));

        // So does the compose button.
        ShadowToast.reset();
        feed.getView().findViewById(R.id.iv_found_camera).performClick();
        host.idle();
        assertLoginAsked();
    }

    @Test
    public void signedInMemberLikesAFollowedPost() {
        // Signs in before launching so that the feed's requests already carry the member.
        host.signIn("10001");
        DynamicFocus feed = openFoundTab();
        feed.getView().findViewById(R.id.tv_found_focus).performClick();
        RecyclerView focus = list(page(feed, FragmentFocus.class), R.id.rv_found_dynamic_focus);
        // 10001 follows 20002.
        waitFor("focus list", () -> focus.getAdapter() != null && ids(focus).size() == 2);
        // Only the posts of followed authors are listed, newest first.
        assertEquals(List.of("7004", "7002"), ids(focus));
        // Row 1 is the post without pictures and row 0 the one with pictures, matching the
        // helper's textOnly and withPictures parameters.
        assertARecycledRowIsLaidOutAsANewOne(focus, 1, 0, R.id.ll_found_focus_wrap);

        child(focus, 1, R.id.iv_found_focus_user_number).performClick();
        // Polls the bean's isPraise flag because the adapter's model, not the view, is updated
        // when the request returns.
        waitFor("like", () -> item(focus, 1).isPraise());
        // The count goes from 0 to 1 on the bean, and the table gains exactly one row for 7002.
        assertEquals("1", item(focus, 1).getCountPraise());
        assertEquals(1, praises("7002"));
        // Again takes it back.
        child(focus, 1, R.id.iv_found_focus_user_number).performClick();
        waitFor("unlike", () -> !item(focus, 1).isPraise());
        assertEquals(0, praises("7002"));
    }

    @Test
    public void pictureDetailsCommentsRepliesFollowLikeAndShare() {
        host.signIn("10001");
        GraphicDynamicDetails details = details("7001");
        RecyclerView list = details.findViewById(R.id.rv_found_dynamic_details);
        assertEquals("7001", item(list, 0).getTrendId());
        // The bean's count of 2 matches the two comments the panel lists below.
        assertEquals("2", item(list, 0).getCountComment());

        // The comment panel: two comments, the first with its reply.
        child(list, 0, R.id.iv_found_details_comments).performClick();
        host.idle();
        // The comment panel is a dialog, so its views are looked up in the dialog window's decor
        // view and not in the activity.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView comments = panel.findViewById(R.id.rl_found_dynamic_comments);
        waitFor("comments", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
        EditText input = panel.findViewById(R.id.et_search_result_text);
        View send = panel.findViewById(R.id.tv_found_comments_send);

        ShadowToast.reset();
        send.performClick();
        host.idle();
        // Sending with an empty input is refused with a toast, and no request is made.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // 51 characters is one over the 50 limit; the warning toast is raised by setText itself,
        // before any send.
        input.setText(repeat("好", 51));
        assertEquals("您输入的文字不能多于50字", ShadowToast.getTextOfLatestToast());
        send.performClick();
        // The longer idle gives any request time to land; the table still holds 2 rows, so the
        // overlong text was not sent.
        host.idle(500);
        assertEquals(2, host.backend.table("trendComments").size());

        input.setText("带我一个");
        send.performClick();
        waitFor("comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful comment reloads the panel, which then lists 3 rows, and the backend holds 3
        // comments.
        waitFor("comments reloaded", () -> comments.getAdapter().getItemCount() == 3);
        assertEquals(3, host.backend.table("trendComments").size());

        // A reply to 阿杰's comment.
        child(comments, 1, R.id.tv_found_comments_name).performClick();
        host.idle();
        assertEquals("@阿杰", input.getHint().toString());
        input.setText("一起");
        send.performClick();
        waitFor("reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reply = BackendStub.find(host.backend.table("trendReplies"), "content", "一起");
        assertNotNull(reply);
        // The reply is stored against the commenter of row 1, member 20002.
        assertEquals("20002", reply.getString("commentMemberId"));

        // The member's own comment offers deletion.
        ShadowToast.reset();
        // Row 0 is the signed-in member's own comment 8001; clicking its name opens a confirm
        // alert instead of reply mode.
        child(comments, 0, R.id.tv_found_comments_name).performClick();
        host.idle();
        confirmLatestAlert();
        waitFor("comment deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendStub.find(host.backend.table("trendComments"), "commentId", "8001"));
        // Closes the panel so that later dialog lookups and clicks reach the details list and its
        // menus.
        ShadowDialog.getLatestDialog().dismiss();

        // Follow the author, like the post.
        child(list, 0, R.id.tv_found_details_focus).performClick();
        waitFor("follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(item(list, 0).isFocus());
        child(list, 0, R.id.iv_found_details_no_give).performClick();
        waitFor("like", () -> item(list, 0).isPraise());
        // The praise count rises from 2 to 3, and the bean is updated in place.
        assertEquals("3", item(list, 0).getCountPraise());

        // Share menu: WeChat is not installed here; report opens the report screen.
        child(list, 0, R.id.iv_found_details_little).performClick();
        host.idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The delete entry is hidden for a member who is not the author.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_delete).getVisibility());
        menu.findViewById(R.id.iv_share_wx).performClick();
        // Sharing to an app that is not installed only raises a toast.
        waitFor("no WeChat", () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        menu.findViewById(R.id.iv_report_btn).performClick();
        host.idle();
        assertRouted("/member/report/partner", "ReportDelegate");

        // Order the linked skill.
        ShadowToast.reset();
        child(list, 0, R.id.tv_found_details_place_order).performClick();
        host.idle();
        assertRouted("/order/confirm", "OrderConfirm");
    }

    @Test
    public void authorCannotFollowHimselfAndDeletesHisPost() {
        // 20001 is the author of post 7001, so following is refused and the share menu shows
        // delete.
        host.signIn("20001");
        GraphicDynamicDetails details = details("7001");
        RecyclerView list = details.findViewById(R.id.rv_found_dynamic_details);
        ShadowToast.reset();
        child(list, 0, R.id.tv_found_details_focus).performClick();
        waitFor("refused", () -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        // The refused follow leaves the bean's isFocus flag false.
        assertFalse(item(list, 0).isFocus());

        child(list, 0, R.id.iv_found_details_little).performClick();
        host.idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_delete).getVisibility());
        menu.findViewById(R.id.iv_delete_btn).performClick();
        host.idle();
        confirmLatestAlert();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming the alert removes the post from the trends table.
        assertNull(BackendStub.find(host.backend.table("trends"), "trendId", "7001"));
    }

    @Test
    public void likeOnDetailsWithoutATokenAsksForLogin() {
        GraphicDynamicDetails details = details("7001");
        RecyclerView list = details.findViewById(R.id.rv_found_dynamic_details);
        ShadowToast.reset();
        child(list, 0, R.id.iv_found_details_no_give).performClick();
        host.idle();
        assertLoginAsked();
        // No token, so the praise rows for 7001 stay at 2.
        assertEquals(2, praises("7001"));
    }

    @Test
    public void commentPanelPulledUpBeforeItsFirstPageStillListsTheComments() {
        GraphicDynamicDetails details = details("7001");
        RecyclerView list = details.findViewById(R.id.rv_found_dynamic_details);
        child(list, 0, R.id.iv_found_details_comments).performClick();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Pulled up at once, before the first page of comments is back.
        ((CommonRefreshHeader) panel.findViewById(R.id.rf_found_dynamic_comments)).autoLoadMore();
        RecyclerView comments = panel.findViewById(R.id.rl_found_dynamic_comments);
        // Exactly 2 rows, so the racing load-more neither empties nor doubles the first page.
        waitFor("comments", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
    }

    @Test
    public void videoFeedPagesThroughVideosAndMissingPostCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicVideoActivity.class)
                .putExtra("trendId", "7003").putExtra("tag", 1);
        DynamicVideoActivity video = host.launch(DynamicVideoActivity.class, intent);
        RecyclerView pager = video.findViewById(R.id.rv_page2);
        // Only the video posts 7003 and 7005 are paged, starting from the requested one.
        waitFor("videos", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        assertEquals(List.of("7003", "7005"), ids(pager));

        ShadowToast.reset();
        DynamicVideoActivity missing = host.launch(DynamicVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicVideoActivity.class).putExtra("trendId", "9999"));
        // An unknown id makes the screen finish itself and toast, so the test waits on
        // isFinishing.
        waitFor("missing", () -> missing.isFinishing());
        assertEquals("动态不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partnerPublishesTextPicturesAndAVideo() throws Exception {
        ObjectStorageStub storage = new ObjectStorageStub();
        // start returns the endpoint that the upload code reads from this system property; finally
        // stops the server and clears the property so later tests do not see it.
        System.setProperty(ObjectStorageStub.ENDPOINT_PROPERTY, storage.start());
        try {
            host.signIn("20001");
            SendDynamic send = host.launch(SendDynamic.class, new Intent(RuntimeEnvironment.getApplication(), SendDynamic.class));
            host.idle();
            EditText content = send.findViewById(R.id.et_found_send_content);
            View release = send.findViewById(R.id.tv_found_release);

            ShadowToast.reset();
            release.performClick();
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            // 101 characters is one over the 100 limit, and the toast comes from setText.
            content.setText(repeat("字", 101));
            assertEquals("字数不能超过100字", ShadowToast.getTextOfLatestToast());

            // Ten pictures from the camera screen: the ninth fills the grid, the tenth is refused.
            for (int i = 0; i < 10; i++) {
                // Delivers the camera screen's reply directly, with request code 6 and
                // TrillPhoto.RESULT_CODE. The short idle lets each picture's upload start before
                // the next arrives.
                send.onActivityResult(6, TrillPhoto.RESULT_CODE, cameraResult(TrillPhoto.TYPE_PHOTO, file("p" + i + ".jpg")));
                host.idle(100);
            }
            RecyclerView images = send.findViewById(R.id.rv_found_image_list);
            // The tenth picture is refused with a toast once nine fill the grid.
            waitFor("nine pictures", () -> "一次性最多只能上传九张图片".equals(ShadowToast.getTextOfLatestToast()));
            // urls counts only grid rows whose url is set, so nine means every accepted picture
            // finished uploading.
            waitFor("uploads", () -> urls(images) == 9);

            content.setText("今晚开黑");
            release.performClick();
            waitFor("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
            JSONObject posted = BackendStub.find(host.backend.table("trends"), "content", "今晚开黑");
            // A picture post is stored with type 1, its nine urls joined by commas in pics.
            assertEquals(1, posted.getIntValue("type"));
            assertEquals(9, posted.getString("pics").split(",").length);

            // One video, through object storage.
            SendDynamic again = host.launch(SendDynamic.class, new Intent(RuntimeEnvironment.getApplication(), SendDynamic.class));
            host.idle();
            again.onActivityResult(6, TrillPhoto.RESULT_CODE, cameraResult(TrillPhoto.TYPE_VIDEO, file("v.mp4")));
            waitFor("video uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) again.findViewById(R.id.et_found_send_content)).setText("一段视频");
            again.findViewById(R.id.tv_found_release).performClick();
            waitFor("video published", () -> BackendStub.find(host.backend.table("trends"), "content", "一段视频") != null);
            // A video post is stored with type 2.
            assertEquals(2, BackendStub.find(host.backend.table("trends"), "content", "一段视频").getIntValue("type"));
        } finally {
            storage.stop();
            System.clearProperty(ObjectStorageStub.ENDPOINT_PROPERTY);
        }

        // The new posts show in the hot feed.
        DynamicFocus feed = openFoundTab();
        RecyclerView hot = list(page(feed, FragmentHot.class), R.id.rv_found_dynamic_hot);
        waitFor("hot list", () -> hot.getAdapter() != null && ids(hot).size() == 7);
        List<String> texts = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) hot.getAdapter()).getData()) texts.add(((DynamicListBean) row).getContent());
        assertTrue(texts.toString(), texts.contains("今晚开黑") && texts.contains("一段视频"));
    }

    @Test
    public void cameraScreenReturnsThePhotoWithResultCodeSix() {
        // The camera screen is launched alone, with no caller waiting for its result.
        TrillPhoto camera = host.launch(TrillPhoto.class, new Intent(RuntimeEnvironment.getApplication(), TrillPhoto.class));
        camera.findViewById(R.id.tv_found_take_photo).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result is fed back with RESULT_OK and null data, so the returned url must
        // come from a path the screen kept itself.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // Result code 6 and type 1 are what SendDynamic.onActivityResult expects for a photo.
        assertEquals(6, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(1, result.getIntExtra("type", 0));
        assertTrue(result.getStringExtra("url").endsWith(".jpg"));
    }

    @Test
    public void cameraScreenRecreatedWhileTheCameraIsOpenStillReturnsThePhoto() {
        // Built through a controller rather than host.launch, because recreate needs the
        // controller.
        ActivityController<TrillPhoto> controller = Robolectric.buildActivity(TrillPhoto.class,
                new Intent(RuntimeEnvironment.getApplication(), TrillPhoto.class)).setup();
        controller.get().findViewById(R.id.tv_found_take_photo).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The system recreates the screen while the camera app is in front.
        controller.recreate();
        TrillPhoto camera = controller.get();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(6, shadowOf(camera).getResultCode());
        assertTrue(shadowOf(camera).getResultIntent().getStringExtra("url").endsWith(".jpg"));
        // Runs the rest of the lifecycle so the controller's activity does not stay alive.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPlaceFoundNearbyOrByKeywordGoesOnThePost() {
        // These static fields act as the last known position for nearby search; finally resets
        // them to 0.
        AppConfig.lat = 22.54;
        AppConfig.longitude = 113.95;
        try {
            host.signIn("20001");
            SendDynamic send = host.launch(SendDynamic.class, new Intent(RuntimeEnvironment.getApplication(), SendDynamic.class));
            host.idle();
            send.findViewById(R.id.rl_found_search_position).performClick();
            // The place search screen is the next activity started, waited for up to the given
            // 3000.
            SearchPosition search = (SearchPosition) host.next(3000);
            RecyclerView places = search.findViewById(R.id.rl_found_search);
            // Nearby: the shipped places within 1000 m of the last known position, nearest first.
            waitFor("nearby places", () -> places.getAdapter() != null && titles(places).size() == 3);
            assertEquals(List.of("科技园地铁站", "科技园文化广场", "大冲商务中心"), titles(places));

            ShadowToast.reset();
            View searchButton = search.findViewById(R.id.tv_found_search);
            searchButton.performClick();
            // An empty keyword is refused with a toast, with no search made.
            assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
            EditText keyword = search.findViewById(R.id.et_search_result_text);
            keyword.setText("无此地");
            searchButton.performClick();
            waitFor("no result", () -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
            // By name or address, anywhere.
            keyword.setText("科技园");
            searchButton.performClick();
            waitFor("keyword places", () -> titles(places).size() == 4);
            // Keyword search matches by name or address at any distance, so a place outside the
            // nearby set also appears.
            assertEquals(List.of("科技园地铁站", "科技园文化广场", "科兴科学园", "中关村科技园"), titles(places));

            // The place picked goes back to the post and is published with it.
            waitFor("row", () -> places.findViewHolderForAdapterPosition(2) != null);
            // Picks the third keyword result, the one whose address, region and latitude are
            // checked on the post below.
            places.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertTrue(search.isFinishing());
            ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
            // Robolectric does not carry a result between activities on its own, so the search
            // screen's result is handed to SendDynamic by hand.
            shadowOf(send).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            // The chosen-place label joins the province, city and place title.
            assertEquals("广东省深圳市科兴科学园", ((TextView) send.findViewById(R.id.tv_found_chooses)).getText().toString());
            ((EditText) send.findViewById(R.id.et_found_send_content)).setText("在园区");
            send.findViewById(R.id.tv_found_release).performClick();
            waitFor("published", () -> BackendStub.find(host.backend.table("trends"), "content", "在园区") != null);
            JSONObject posted = BackendStub.find(host.backend.table("trends"), "content", "在园区");
            assertEquals("科兴科学园", posted.getString("address"));
            assertEquals("南山区", posted.getString("region"));
            // The place's latitude is stored with the post and compared within 1e-9.
            assertEquals(22.548, posted.getDoubleValue("lat"), 1e-9);
        } finally {
            AppConfig.lat = 0;
            AppConfig.longitude = 0;
        }
    }

    @Test
    public void membersOwnPosts() {
        host.signIn("10001");
        // The route returns a fragment that lists member 20002's own posts; the same two posts
        // appear on 10001's followed page.
        Fragment mine = (Fragment) ARouter.getInstance().build("/found/activity/dynamic/trill/me")
                .withString("memberId", "20002").navigation();
        // The fragment needs a host activity before it has a view.
        hostFragment(mine);
        RecyclerView list = mine.getView().findViewById(R.id.rv_found_dynamic_hot);
        waitFor("own posts", () -> list.getAdapter() != null && ids(list).size() == 2);
        assertEquals(List.of("7004", "7002"), ids(list));
        child(list, 0, R.id.iv_found_hot_user_number).performClick();
        // A like works on this list too, because it uses the hot row layout and its like view.
        waitFor("like", () -> item(list, 0).isPraise());
    }

    @Test
    public void nearPageOfTheFoundTabListsPostsAroundTheLastKnownPosition() {
        AppConfig.lat = 22.54;
        AppConfig.longitude = 113.95;
        try {
            DynamicFocus feed = openFoundTab();
            ViewPager pager = feed.getView().findViewById(R.id.vp_found_dynamic);
            // The page after hot, reached by a swipe; neither tab label is lit there.
            pager.setCurrentItem(2);
            host.idle();
            // Both labels carry the unlit colour on the near page.
            int unlit = Color.parseColor("#69707F");
            assertEquals(unlit, ((TextView) feed.getView().findViewById(R.id.tv_found_hot)).getCurrentTextColor());
            assertEquals(unlit, ((TextView) feed.getView().findViewById(R.id.tv_found_focus)).getCurrentTextColor());
            RecyclerView near = list(page(feed, FragmentNear.class), R.id.rv_found_dynamic_near);
            // The posts that have a place, nearest first.
            waitFor("near posts", () -> near.getAdapter() != null && ids(near).size() == 3);
            // Only posts that have a place are listed, sorted by distance from the position set
            // above.
            assertEquals(List.of("7001", "7002", "7004"), ids(near));
            assertARecycledRowIsLaidOutAsANewOne(near, 1, 0, R.id.ll_found_near_wrap);

            waitFor("row", () -> near.findViewHolderForAdapterPosition(0) != null);
            near.findViewHolderForAdapterPosition(0).itemView.performClick();
            host.idle();
            // A row click opens the picture details route.
            assertRouted("/found/activity/dynamic/graphic/details", "GraphicDynamicDetails");
        } finally {
            AppConfig.lat = 0;
            AppConfig.longitude = 0;
        }
    }

    @Test
    public void hotPageLoadsTheNextPage() {
        // The trends table is changed before the feed opens. Six copies of row 1 get ids 7101 to
        // 7106 and create times one apart, so 7101 is the newest of them. That makes 5 + 6 = 11
        // posts: the first page shows 10, and the second brings the oldest copy, 7106.
        JSONArray trends = host.backend.table("trends");
        for (int i = 0; i < 6; i++) {
            JSONObject trend = new JSONObject(trends.getJSONObject(1));
            trend.put("trendId", String.valueOf(7101 + i));
            trend.put("createTime", 1765700000000L - i);
            trends.add(trend);
        }
        DynamicFocus feed = openFoundTab();
        Fragment hotPage = page(feed, FragmentHot.class);
        RecyclerView hot = list(hotPage, R.id.rv_found_dynamic_hot);
        waitFor("first page", () -> hot.getAdapter() != null && ids(hot).size() == 10);
        // autoLoadMore returns true when it starts a load, so the assert also checks that the page
        // allowed one.
        assertTrue(((CommonRefreshHeader) hotPage.getView().findViewById(R.id.rf_refresh_dynamic_hot)).autoLoadMore());
        waitFor("second page", () -> ids(hot).size() == 11);
        assertEquals("7106", ids(hot).get(10));
    }

    // region helpers

    private DynamicFocus openFoundTab() {
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();
        ((ViewGroup) home.findViewById(com.obnolor.module.home.R.id.bottom_bar)).getChildAt(FOUND_TAB).performClick();
        host.idle();
        // DynamicFocus is a child of the FoundDelegate fragment, so the search goes one fragment
        // manager level deeper.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FoundDelegate) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof DynamicFocus) return (DynamicFocus) child;
                }
            }
        }
        // Reached only when the tab click did not create the feed fragment.
        throw new AssertionError("no DynamicFocus in the found tab");
    }

    private <T extends Fragment> T page(DynamicFocus feed, Class<T> type) {
        // The pager creates its page fragments lazily, so this waits until the requested page
        // exists and has a view.
        waitFor("page " + type.getSimpleName(), () -> find(feed, type) != null && find(feed, type).getView() != null);
        return find(feed, type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(DynamicFocus feed, Class<T> type) {
        for (Fragment fragment : feed.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        return null;
    }

    /**
     * Assumes the fragment's view is created; page waits for that before this is called.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * The tag extra is passed exactly as the video test passes it.
     */
    private GraphicDynamicDetails details(String trendId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicDynamicDetails.class)
                .putExtra("trendId", trendId).putExtra("tag", 1);
        GraphicDynamicDetails details = host.launch(GraphicDynamicDetails.class, intent);
        RecyclerView list = details.findViewById(R.id.rv_found_dynamic_details);
        // Waits until the details list holds the post, so callers can read item 0 at once.
        waitFor("details", () -> list.getAdapter() != null && !ids(list).isEmpty());
        return details;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // No adapter yet means an empty list, which keeps the titles(places).size() checks in
        // waitFor from throwing.
        if (list.getAdapter() == null) return titles;
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) titles.add(((PositionBean) row).getTitle());
        return titles;
    }

    /**
     * A bare AppCompatActivity serves as the fragment's host, and commitNow attaches the fragment
     * synchronously under android.R.id.content.
     */
    private AppCompatActivity hostFragment(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.idle();
        return activity;
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Returns an empty list before the adapter is attached, so waitFor conditions can call
        // this freely.
        if (list.getAdapter() == null) return ids;
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) ids.add(((DynamicListBean) row).getTrendId());
        return ids;
    }

    private static DynamicListBean item(RecyclerView list, int position) {
        // Assumes the adapter's data holds DynamicListBean rows and that position is in range.
        return (DynamicListBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
    }

    /** A row that showed a post without pictures, then one with, is as wide as a new row of that post. */
    @SuppressWarnings("unchecked")
    private static void assertARecycledRowIsLaidOutAsANewOne(RecyclerView list, int textOnly, int withPictures, int wrapId) {
        // Drives the adapter directly, so the check does not depend on which rows the RecyclerView
        // happens to lay out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, adapter.getItemViewType(textOnly));
        adapter.bindViewHolder(recycled, textOnly);
        // Binding the picture row onto a holder last bound to a text-only row leaves that holder
        // in the recycled state.
        adapter.bindViewHolder(recycled, withPictures);
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, adapter.getItemViewType(withPictures));
        adapter.bindViewHolder(fresh, withPictures);
        // A wrap width left over from the text-only bind would differ from the width of the fresh
        // holder.
        assertEquals(fresh.itemView.findViewById(wrapId).getLayoutParams().width,
                recycled.itemView.findViewById(wrapId).getLayoutParams().width);
    }

    /** A child view of the laid-out row at an adapter position (the header-less adapters here). */
    private View child(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition is null until the row is laid out, so this waits before
        // reading it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int praises(String trendId) {
        int count = 0;
        JSONArray table = host.backend.table("trendPraises");
        // Counts every praise row whose trendId matches, so an unlike must delete the row for the
        // count to fall.
        for (int i = 0; i < table.size(); i++) if (trendId.equals(table.getJSONObject(i).getString("trendId"))) count++;
        return count;
    }

    private static int urls(RecyclerView images) {
        int count = 0;
        for (Object row : ((BaseQuickAdapter<?, ?>) images.getAdapter()).getData()) {
            // Rows whose upload has not set a url are not counted.
            if (((com.obnolor.module.found.entity.FoundUpItemBean) row).getUrl() != null) count++;
        }
        return count;
    }

    private static Intent cameraResult(int type, String path) {
        // Builds the same extras the camera screen returns: type and url.
        return new Intent().putExtra("type", type).putExtra("url", path);
    }

    private static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few bytes are written so that the file exists and is not empty when the upload
            // reads it.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file.getAbsolutePath();
    }

    private void confirmLatestAlert() {
        // Assumes the latest dialog is an AlertDialog; it clicks the positive button, then lets
        // the confirmed work start.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    /** The login guard: the sign-in screen started. */
    private void assertLoginAsked() {
        assertRouted("/member/login", "SingInDelegate");
    }

    /** path was routed to screen: the app started it (a lost route starts nothing). */
    private void assertRouted(String path, String screen) {
        // A one-element array lets the lambda keep the intent it polled for the assertion below.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent as it returns it, so every poll looks at the
        // next started intent, and those without a component are passed over.
        waitFor(path, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        // Matches on the simple class name after the last dot, with the full name as the failure
        // message.
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().endsWith("." + screen));
    }

    private static String repeat(String text, int times) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++) builder.append(text);
        return builder.toString();
    }

    private void waitFor(String what, BooleanSupplier condition) {
        // A 10 second deadline on the wall clock; reaching it fails the test with the given label.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            // Idling the looper between checks lets posted work and responses run; without it the
            // condition would never change.
            host.idle(50);
        }
        // One more short idle after success lets follow-up work from the same response settle
        // before the caller asserts.
        host.idle(50);
    }

    // endregion
}
