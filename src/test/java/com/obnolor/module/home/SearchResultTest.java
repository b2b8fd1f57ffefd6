/*
 * Drives the search screen opened at /home/search, with no member signed in. Each search is
 * started by the button or by the editor action, and the test then checks which result section
 * shows and what LocalHistoryUtils keeps. Clearing the box brings back the kept keywords, newest
 * first; tapping a kept keyword searches it again and moves it to the front. Results are read
 * through HomeScreens.data, and taps on a member row or a game image are checked with
 * HomeScreens.started.
 */
package com.obnolor.module.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.util.LocalHistoryUtils;
import com.obnolor.module.home.entity.UserSearchResultBean;
import com.obnolor.module.home.pages.search.SearchResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching members and games against the backend stand-in, with the keywords kept on the
 * device: the button and the keyboard's action search, a kept keyword searches again, results
 * open a profile or a game's partners, and a search that finds nothing shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    @Rule
    public final AppHost host = new AppHost();
    private final HomeScreens screens = new HomeScreens(host);

    @Test
    public void searchMembersAndGamesAndSearchAKeptKeywordAgain() {
        // The index tab's search opens it; no login needed.
        SearchResult search = screens.open(ARouter.getInstance().build("/home/search"), SearchResult.class);
        EditText box = search.findViewById(R.id.edit_search_result_text);
        RecyclerView games = search.findViewById(R.id.rc_search_category_result_list);
        RecyclerView users = search.findViewById(R.id.rc_search_result_list);
        RecyclerView history = search.findViewById(R.id.rc_history_labels);
        // Before any search the history area shows, and its adapter already exists with no items,
        // unlike the result lists, which get an adapter only with results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history_wrap).getVisibility());
        assertEquals(0, history.getAdapter().getItemCount());

        // The button: a game.
        box.setText("王者");
        screens.tap(search.findViewById(R.id.tv_search_result_btn));
        // A game result shows the game section only: the member section stays gone, and the
        // history area hides while results are shown.
        screens.waitFor("games found", () -> games.getAdapter() != null);
        assertEquals(List.of("王者荣耀"), gameNames(games));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_user_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_wrap).getVisibility());

        // The keyboard's action: a member, whose row opens the profile.
        box.setText("小鹿");
        // onEditorAction with IME_ACTION_DONE runs the box's editor action, the same path the
        // keyboard's action key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screens.waitFor("member found", () -> users.getAdapter() != null);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_user_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_category_result).getVisibility());
        assertEquals("小鹿", ((UserSearchResultBean) HomeScreens.data(users).get(0)).getNickname());
        screens.tap(screens.row(users, "小鹿"));
        // The member row opens the profile of member 20001.
        assertEquals("20001", screens.started("/member/user/profile").getStringExtra("memberId"));

        // Clearing the box shows the kept keywords, newest first; a kept one searches again.
        screens.tap(search.findViewById(R.id.icon_clear_text));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history_wrap).getVisibility());
        // Each search puts its keyword in front: searching 王者 and then 小鹿 keeps [小鹿, 王者], and the
        // history list shows the same order.
        assertEquals(List.of("小鹿", "王者"), LocalHistoryUtils.getSearchHistory());
        assertEquals(List.of("小鹿", "王者"), HomeScreens.data(history));
        screens.tap(screens.row(history, "王者").findViewById(R.id.tv_multi_text));
        screens.waitFor("games found again", () -> search.findViewById(R.id.ll_search_category_result).getVisibility() == View.VISIBLE);
        // Searching the kept 王者 again moves it to the front without adding a copy: [王者, 小鹿].
        assertEquals(List.of("王者", "小鹿"), LocalHistoryUtils.getSearchHistory());

        // The game opens its partners.
        screens.tap(screens.row(games, "王者荣耀").findViewById(R.id.iv_category_menu_img));
        Intent game = screens.started("/home/game/list");
        assertEquals("1", game.getStringExtra("id"));
        assertEquals("王者荣耀", game.getStringExtra("title"));

        // The kept keywords can be cleared.
        screens.tap(search.findViewById(R.id.icon_clear_text));
        screens.tap(search.findViewById(R.id.ll_clean_history));
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(List.of(), LocalHistoryUtils.getSearchHistory());
    }

    /**
     * A keyword that finds nothing is still kept, while one made only of spaces shows the empty
     * view but is not kept.
     */
    @Test
    public void aSearchThatFindsNothingShowsTheEmptyViewAndABlankOneIsNotKept() {
        SearchResult search = screens.open(ARouter.getInstance().build("/home/search"), SearchResult.class);
        EditText box = search.findViewById(R.id.edit_search_result_text);
        View empty = search.findViewById(R.id.ll_empty_result);

        box.setText("没有这个人");
        screens.tap(search.findViewById(R.id.tv_search_result_btn));
        screens.waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_user_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_category_result).getVisibility());

        screens.tap(search.findViewById(R.id.icon_clear_text));
        // Clearing the box hides the empty view again, so the next wait sees it shown by the blank
        // search.
        assertEquals(View.GONE, empty.getVisibility());
        box.setText("  ");
        screens.tap(search.findViewById(R.id.tv_search_result_btn));
        screens.waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        // Only the first keyword remains, so the spaces-only search left the kept list unchanged.
        assertEquals(List.of("没有这个人"), LocalHistoryUtils.getSearchHistory());
    }

    /**
     * Maps the game list's CategoryItemBean data to names in list order.
     */
    private static List<String> gameNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : HomeScreens.data(list)) names.add(((CategoryItemBean) item).getName());
        return names;
    }
}
