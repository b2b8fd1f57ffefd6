/*
 * Drives the home module's game screens under Robolectric. Each test opens a screen by an ARouter
 * path through HomeScreens, waits for its RecyclerView to fill from the host's backend, and
 * compares rows reduced to nickname/serviceId strings by partners. JUnit builds a new test
 * instance per test, so each test gets its own AppHost, and HomeScreens wraps that same host for
 * opening, tapping, waiting and reading started intents. Tests that need more skills or a voice
 * clip change the backend's skills table before opening the screen, because the list loads as the
 * screen opens.
 */
package com.obnolor.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.constant.GameCoverMap;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.home.entity.HomeListBean;
import com.obnolor.module.home.pages.accompanyList.AccompanyListDelegate;
import com.obnolor.module.home.pages.category.GameCategoryAll;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * All game categories, and one game's partners against the backend stand-in: paging, the price
 * sort, the gender and label filters, the cover, and a row opening the partner's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Rule
    public final AppHost host = new AppHost();
    private final HomeScreens screens = new HomeScreens(host);

    /** The covers are kept for the process; a new process starts without them. */
    @Before
    public void noCoversYet() {
        // GAME_MAP is static, so without clearing it a cover stored by an earlier test would
        // satisfy the cover wait in the paging test.
        GameCoverMap.GAME_MAP.clear();
    }

    @Test
    public void allCategoriesOpenTheTappedGamesPartners() {
        GameCategoryAll all = screens.open(ARouter.getInstance().build("/home/game/category/list"), GameCategoryAll.class);
        RecyclerView grid = all.findViewById(R.id.rc_category_list);
        // Waiting for an adapter lets the category request finish before its data is read.
        screens.waitFor("categories", () -> grid.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (Object category : HomeScreens.data(grid)) names.add(((CategoryItemBean) category).getName());
        // The category names must come back in this order.
        assertEquals(List.of("王者荣耀", "和平精英", "英雄联盟", "第五人格"), names);

        screens.tap(screens.row(grid, "和平精英").findViewById(R.id.iv_category_menu_img));
        // Tapping the cover image starts the partner list; host.next hands back that newly started
        // screen, whose gameId and title come from the tapped category.
        AccompanyListDelegate game = (AccompanyListDelegate) host.next(3000);
        assertEquals("2", game.gameId);
        assertEquals("和平精英", game.title);
        RecyclerView rows = game.findViewById(R.id.rv_accompany_list);
        screens.waitFor("partners of 和平精英", () -> rows.getAdapter() != null);
        assertEquals(List.of("阿杰/303"), partners(rows));
    }

    @Test
    public void aGamesPartnersPageSortFilterAndOpenAProfile() {
        // Twelve services in 王者荣耀: 小鹿's 301 and eleven of 阿杰 (even) and 糖糖 (odd).
        for (int i = 0; i < 11; i++) {
            // Fields every added skill shares; id, member, price, order count, description and
            // label vary with i below.
            JSONObject skill = JSONObject.parseObject("{\"game\":\"1\",\"discount\":\"0\",\"unit\":\"2\",\"score\":\"4.5\","
                    + "\"actIcon\":\"\",\"voiceUrl\":{\"length\":5,\"url\":\"\"}}");
            skill.put("id", String.valueOf(310 + i));
            skill.put("memberId", i % 2 == 0 ? "20002" : "20003");
            // Prices run from 5 to 15, so service 310 at price 5 is the cheapest and leads the
            // price order.
            skill.put("amtPrice", String.valueOf(5 + i));
            skill.put("priceAfterDiscount", String.valueOf(5 + i));
            skill.put("receiveCount", i);
            skill.put("description", "陪练" + i);
            // Values of i divisible by 3 (0, 3, 6, 9) get 射手, giving services 310, 313, 316 and
            // 319; of these only the odd ones, 313 and 319, are 糖糖's.
            skill.put("label", JSONObject.parseObject("{\"name\":\"" + (i < 5 ? "星耀" : "荣耀王者")
                    + "\",\"values\":[\"" + (i % 3 == 0 ? "射手" : "法师") + "\"]}"));
            host.backend.table("skills").add(skill);
        }
        AccompanyListDelegate game = screens.open(ARouter.getInstance().build("/home/game/list")
                .withString("id", "1").withString("title", "王者荣耀"), AccompanyListDelegate.class);
        RecyclerView rows = game.findViewById(R.id.rv_accompany_list);

        // Ten a page, most orders first; the next page brings the rest, then there is no more.
        screens.waitFor("first page", () -> partners(rows).size() == 10);
        assertEquals("小鹿/301", partners(rows).get(0));
        CommonRefreshHeader refresh = game.findViewById(R.id.rf_accompany_refresh);
        // Twelve rows in pages of ten: the first load gives 10 and one load-more brings the last
        // 2.
        assertTrue(refresh.autoLoadMore());
        screens.waitFor("second page", () -> partners(rows).size() == 12);
        assertTrue(refresh.autoLoadMore());
        // After a second load-more and a pause the count stays 12, so no third page is appended.
        host.idle(200);
        assertEquals(12, partners(rows).size());
        // Loading the list also stores game 1's cover in GameCoverMap, which noCoversYet emptied.
        screens.waitFor("cover", () -> "https://img.backend.example/game/1.png".equals(GameCoverMap.GAME_MAP.get("1")));

        // 价格升序: the cheapest first.
        screens.tap(game.findViewById(R.id.ll_system_filter));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_sort_system_list_wrap).getVisibility());
        screens.tap(screens.row(game.findViewById(R.id.rc_sort_system_list), "价格升序"));
        // Re-sorting reloads from page one, hence back to 10 rows, with 阿杰/310 at price 5 first.
        screens.waitFor("price order", () -> partners(rows).size() == 10 && partners(rows).get(0).equals("阿杰/310"));
        assertEquals("价格升序", HomeScreens.text(game, R.id.tv_system_text));
        // Choosing an entry closes the sort dropdown.
        assertEquals(View.GONE, game.findViewById(R.id.ll_sort_system_list_wrap).getVisibility());

        // 只看女生: 小鹿 and 糖糖.
        screens.tap(game.findViewById(R.id.ll_gender_filter));
        screens.tap(screens.row(game.findViewById(R.id.rc_sort_gender_list), "只看女生"));
        screens.waitFor("women only", () -> partners(rows).size() == 6);
        // 糖糖's odd ids 311 to 319 are priced 6 to 14, so they come in rising order; 阿杰's rows are
        // gone.
        assertEquals(List.of("糖糖/311", "糖糖/313", "糖糖/315", "糖糖/317", "糖糖/319", "小鹿/301"), partners(rows));
        assertEquals("只看女生", HomeScreens.text(game, R.id.tv_gender_text));

        // The label filter: 位置 射手.
        screens.tap(game.findViewById(R.id.ll_game_filter));
        // The label filter opens as a dialog, so its views are found through the latest dialog's
        // window rather than the activity.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView groups = panel.findViewById(R.id.rc_game_list);
        // Both label groups must be bound before a row can be looked up by its text.
        screens.waitFor("filter groups", () -> groups.getChildCount() == 2);
        RecyclerView positions = screens.row(groups, "位置").findViewById(R.id.rc_game_label_list);
        screens.tap(screens.row(positions, "射手").findViewById(R.id.tv_multi_text));
        // The picked label applies only on confirm; the female filter and the price order stay in
        // force.
        screens.tap(panel.findViewById(R.id.tv_confirm_btn));
        screens.waitFor("射手 only", () -> partners(rows).equals(List.of("糖糖/313", "糖糖/319")));
        System.out.println("王者荣耀, 价格升序, 只看女生, 射手: " + partners(rows));

        // A row opens the partner's profile with the service.
        screens.tap(rows.getChildAt(0));
        Intent profile = screens.started("/member/user/profile");
        // The first row is 糖糖/313, so the intent carries service 313 and member 20003.
        assertEquals("313", profile.getStringExtra("serviceId"));
        assertEquals("20003", profile.getStringExtra("memberId"));
    }

    @Test
    public void theVoiceZoneHasNoGameFilter() {
        // As the index tab's "声控专区" opens it.
        AccompanyListDelegate zone = screens.open(ARouter.getInstance().build("/home/game/list")
                .withString("id", "0").withString("title", "声控专区"), AccompanyListDelegate.class);
        RecyclerView rows = zone.findViewById(R.id.rv_accompany_list);
        screens.waitFor("voice zone", () -> rows.getAdapter() != null);
        assertEquals(List.of("小鹿/302"), partners(rows));
        // With id 0 the label filter entry is hidden.
        assertEquals(View.GONE, zone.findViewById(R.id.ll_game_filter).getVisibility());
    }

    @Test
    public void aPartnersVoiceClipCountsDownWhileItPlays() {
        // 小鹿's voice-zone service with a two-second clip.
        String voice = "https://img.backend.example/voice/302.mp3";
        // Gives 小鹿's service 302 a two-second clip in the skills table before the screen loads it.
        BackendStub.find(host.backend.table("skills"), "id", "302")
                .put("voiceUrl", JSONObject.parseObject("{\"length\":2,\"url\":\"" + voice + "\"}"));
        // Robolectric's media player needs media info for a data source before it can prepare it:
        // a duration of 2000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AccompanyListDelegate zone = screens.open(ARouter.getInstance().build("/home/game/list")
                .withString("id", "0").withString("title", "声控专区"), AccompanyListDelegate.class);
        RecyclerView rows = zone.findViewById(R.id.rv_accompany_list);
        View row = screens.row(rows, "小鹿");
        // Before playback the timer shows the clip length in seconds followed by ”.
        assertEquals("2”", AppHost.text(row, R.id.tv_timer_numb));

        screens.tap(row.findViewById(R.id.ll_play_media_wrap));
        // Playback ticks the timer down, and reaching 1” shows the countdown is running.
        screens.waitFor("countdown", () -> "1”".equals(AppHost.text(row, R.id.tv_timer_numb)));
    }

    /** The rows as nickname/serviceId. */
    private static List<String> partners(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (Object item : HomeScreens.data(list)) {
            // Each adapter item is cast to HomeListBean, so this only works on lists that hold
            // nothing else.
            rows.add(((HomeListBean) item).getNickname() + "/" + ((HomeListBean) item).getServiceId());
        }
        return rows;
    }
}
