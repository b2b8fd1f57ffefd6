/*
 * Drives the service detail screen at /home/skill/detail for services 301 and 302 after editing
 * the backend tables that the screen reads. The first test adds a voice sample and ten comments to
 * service 301 and registers the sample with ShadowMediaPlayer so playback has a duration. It gives
 * member 10001 an IM token, then checks the fields, score, paged comments, playback, following,
 * unfollowing, chat, profile and order. The second test opens service 302, which has no comments,
 * first with no member signed in and then as its owner 20001. pause sits between taps that the
 * screen would otherwise treat as a double tap.
 */
package com.obnolor.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.home.entity.MessageBean;
import com.obnolor.module.home.pages.skills.SkillDetail;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * A service's detail page against the backend stand-in: the service, its score and paged
 * reviews, the voice sample, following the partner (the next read shows it), chatting (IM
 * stand-in) and ordering; and the checks: login for ordering and the profile, no chat with
 * oneself, no score without reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillDetailTest {

    /**
     * The same URL is put on service 301 and registered with ShadowMediaPlayer, so the player the
     * page creates finds 2000 ms of media behind it.
     */
    private static final String VOICE = "https://img.backend.example/voice/301.mp3";

    @Rule
    public final AppHost host = new AppHost();
    private final HomeScreens screens = new HomeScreens(host);

    @Test
    public void aMemberReadsAServiceHearsItFollowsChatsAndOrders() {
        // 小鹿's 王者荣耀 service, with a voice sample and twelve reviews (two seeded).
        JSONObject skill = BackendStub.find(host.backend.table("skills"), "id", "301");
        // The length of 2 here is what the timer shows as 2s before playing.
        skill.put("voiceUrl", JSONObject.parseObject("{\"length\":2,\"url\":\"" + VOICE + "\"}"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Adds ten comments by member 20003, each rated 5, which with the two already in the table
        // gives the count of 12.
        for (int i = 0; i < 10; i++) {
            JSONObject review = new JSONObject(true);
            review.put("serviceId", "301");
            review.put("memberId", "20003");
            review.put("commentInt", 5);
            review.put("content", "第" + i + "次也很开心");
            // The day is i % 9 + 1, which runs from 1 to 9 and wraps to 1 at i = 9; the trailing
            // seconds digit i keeps all ten times distinct.
            review.put("commentTime", "2026-11-0" + (i % 9 + 1) + " 20:00:0" + i);
            host.backend.table("comments").add(review);
        }
        // Member 10001 gets an IM token before signing in, so chatting from the page can open the
        // P2P session.
        BackendStub.find(host.backend.table("members"), "memberId", "10001").put("netToken", "im-10001");
        host.signIn("10001");

        // As a trend, a profile or a room panel opens it.
        SkillDetail detail = screens.open(ARouter.getInstance().build("/home/skill/detail")
                .withString("serviceId", "301"), SkillDetail.class);
        // The detail loads after the screen opens, so every field check waits for the nickname
        // first.
        screens.waitFor("detail", () -> "小鹿".equals(HomeScreens.text(detail, R.id.tv_skill_detail_nickname)));
        assertEquals("王者荣耀", HomeScreens.text(detail, R.id.tv_skill_detail_game_name));
        assertEquals("接单326次", HomeScreens.text(detail, R.id.tv_skill_detail_sales));
        assertEquals("国服瑶妹，稳定上星", HomeScreens.text(detail, R.id.tv_skill_detail_description));
        assertEquals("每天 | 00:00 - 24:00", HomeScreens.text(detail, R.id.tv_skill_business_hours));
        assertEquals(List.of("辅助", "法师"), HomeScreens.data(detail.findViewById(R.id.rc_game_label_list)));
        // Discounted: 16 now, 20 struck through.
        assertEquals("16", HomeScreens.text(detail, R.id.tv_header_game_price));
        assertEquals("20", HomeScreens.text(detail, R.id.tv_header_game_discount_price));
        assertEquals("2s", HomeScreens.text(detail, R.id.tv_media_play_timer));
        assertEquals("关注", HomeScreens.text(detail, R.id.tv_collect_text));

        // The score, and the reviews ten a page, newest first.
        screens.waitFor("score", () -> "养猫人评价（12）".equals(HomeScreens.text(detail, R.id.tv_skill_detail_title_count)));
        assertEquals("4.9", HomeScreens.text(detail, R.id.tv_skill_detail_score));
        RecyclerView reviews = detail.findViewById(R.id.rc_skill_message_list);
        // The first page holds ten of the twelve; the two comments already in the table lead it.
        screens.waitFor("reviews", () -> HomeScreens.data(reviews).size() == 10);
        assertEquals("匿名用户: 声音好听，就是有点坑", review(reviews, 0));
        assertEquals("阿狸: 瑶妹很稳，带我连胜", review(reviews, 1));
        // autoLoadMore on the refresh header asks for the next page, which brings the remaining
        // two.
        assertTrue(((CommonRefreshHeader) detail.findViewById(R.id.crh_common_refresh_header)).autoLoadMore());
        screens.waitFor("second page of reviews", () -> HomeScreens.data(reviews).size() == 12);

        // The voice sample plays, counting down.
        screens.tap(detail.findViewById(R.id.ll_play_voice_btn));
        // The timer counts down from the 2-second sample, so during playback it reads 1 or 0
        // followed by ”.
        screens.waitFor("countdown", () -> HomeScreens.text(detail, R.id.tv_media_play_timer).matches("[01]”"));
        assertTrue(((ImageView) detail.findViewById(R.id.iv_media_animation)).getDrawable() instanceof AnimationDrawable);

        // Follow: the next read of the detail shows it; again, after a confirmation, unfollows.
        ShadowToast.reset();
        screens.tap(detail.findViewById(R.id.ll_collect_btn));
        screens.waitFor("followed", () -> "已关注".equals(HomeScreens.text(detail, R.id.tv_collect_text)));
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        // Following adds a collects row from 10001 to the partner 20001, which follows finds by
        // scanning the table.
        assertTrue(follows("10001", "20001"));
        pause();
        screens.tap(detail.findViewById(R.id.ll_collect_btn));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定不再关注此人？", shadowOf(confirm).getMessage().toString());
        // Unfollowing needs the dialog's positive button, and it removes the collects row again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.waitFor("unfollowed", () -> "关注".equals(HomeScreens.text(detail, R.id.tv_collect_text)));
        assertFalse(follows("10001", "20001"));

        // Chat with 小鹿 (IM stand-in).
        screens.tap(detail.findViewById(R.id.ll_talk_me));
        // The chat screen is taken with host.next because its account extra is checked: the
        // partner's member id, 20001.
        Activity chat = host.next(3000);
        assertNotNull("no chat opened", chat);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals("20001", chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        // The avatar opens the profile, and 下单 the order page.
        pause();
        screens.tap(detail.findViewById(R.id.civ_skill_detail_avatar));
        assertEquals("20001", screens.started("/member/user/profile").getStringExtra("memberId"));
        screens.tap(detail.findViewById(R.id.ll_link_to_order_confirm));
        assertEquals("301", screens.started("/order/confirm").getStringExtra("serviceId"));
    }

    /**
     * No member is signed in here, so the page sees no token.
     */
    @Test
    public void orderingAndTheProfileNeedALoginAndNobodyChatsWithHimself() {
        // Without a token: no chat, and login for ordering and for the profile.
        SkillDetail detail = screens.open(ARouter.getInstance().build("/home/skill/detail")
                .withString("serviceId", "302"), SkillDetail.class);
        screens.waitFor("detail", () -> "小鹿".equals(HomeScreens.text(detail, R.id.tv_skill_detail_nickname)));
        // A service without reviews shows no score.
        screens.waitFor("no reviews", () -> "养猫人评价（0）".equals(HomeScreens.text(detail, R.id.tv_skill_detail_title_count)));
        // With no comments, both the score and the proficiency bar are hidden, not shown as zero.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_skill_detail_score).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rs_skill_proficiency).getVisibility());

        screens.tap(detail.findViewById(R.id.ll_talk_me));
        // Without a token the chat tap starts nothing, while order and avatar ask for login.
        assertTrue(screens.nothingStarted(300));
        screens.tap(detail.findViewById(R.id.ll_link_to_order_confirm));
        screens.started("/member/login");
        screens.tap(detail.findViewById(R.id.civ_skill_detail_avatar));
        screens.started("/member/login");

        // 小鹿 on her own service.
        host.signIn("20001");
        SkillDetail own = screens.open(ARouter.getInstance().build("/home/skill/detail")
                .withString("serviceId", "302"), SkillDetail.class);
        screens.waitFor("detail", () -> "小鹿".equals(HomeScreens.text(own, R.id.tv_skill_detail_nickname)));
        ShadowToast.reset();
        screens.tap(own.findViewById(R.id.ll_talk_me));
        assertEquals("自己和不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertTrue(screens.nothingStarted(300));
    }

    /**
     * Scans every collects row for one from memberId to targetId; an empty table gives false.
     */
    private boolean follows(String memberId, String targetId) {
        for (int i = 0; i < host.backend.table("collects").size(); i++) {
            JSONObject row = host.backend.table("collects").getJSONObject(i);
            if (memberId.equals(row.getString("memberId")) && targetId.equals(row.getString("targetId"))) return true;
        }
        return false;
    }

    /**
     * Formats a loaded comment as nickname, colon and content, the form the assertions compare.
     */
    private static String review(RecyclerView list, int index) {
        MessageBean bean = (MessageBean) HomeScreens.data(list).get(index);
        return bean.getNickName() + ": " + bean.getContent();
    }

    /** Lets the app's guard against double taps pass. */
    private void pause() {
        host.idle(550);
    }
}
