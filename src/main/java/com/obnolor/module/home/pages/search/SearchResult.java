/*
 * Search screen that matches a typed keyword against users and game categories, and offers saved
 * keywords as tappable labels while no search is shown. Every search goes through searching, which
 * stores the keyword through LocalHistoryUtils, hides the history, calls /api/v2/member/ano/match
 * and fills two result sections, each with its own adapter. The searchHistory list is shared with
 * the history adapter, and showHistory and hideHistory refill it from storage after each change.
 * setEmpty, notEmpty, showHistory and hideHistory switch which of the history block, the two
 * sections, the divider line and the empty view are visible, and each section is adjusted again
 * once a reply arrives.
 */
package com.obnolor.module.home.pages.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LocalHistoryUtils;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.CategoryAdapter;
import com.obnolor.module.home.adapter.HistoryListAdapter;
import com.obnolor.module.home.adapter.SearchAdapter;
import com.obnolor.module.home.entity.UserSearchResultBean;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/home/search")
public class SearchResult extends BaseActivity {
    private RecyclerView rvSearchResultList;
    private RecyclerView categoryList;
    private RecyclerView rcHistoryLabels;
    private EditText searchKeyWords;
    private AppCompatTextView searchBtn;
    private LinearLayoutCompat llEmptyResult;

    private LinearLayoutCompat llHistoryWrap;
    private LinearLayoutCompat llUserResult;
    private LinearLayoutCompat llCategoryResult;
    private View line;
    private HistoryListAdapter adapter;
    /**
     * Backing list handed to the history adapter. It is cleared and refilled in place, never
     * replaced.
     */
    private List<String> searchHistory = new ArrayList<>();

    /**
     * Clearing the field returns the screen to the history view and hides any results.
     */
    private void cleanInput() {
        searchKeyWords.setText("");
        showHistory();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_search_result);
        // initHistoryRecycleList must run before showHistory, which calls replaceData on the
        // adapter it creates. showHistory then hides the empty view that setEmpty in initView made
        // visible.
        initView();
        initHistoryRecycleList();
        showHistory();
    }

    public void initView() {

        rvSearchResultList = findViewById(R.id.rc_search_result_list);

        searchKeyWords = findViewById(R.id.edit_search_result_text);
        searchBtn = findViewById(R.id.tv_search_result_btn);

        llEmptyResult = findViewById(R.id.ll_empty_result);

        categoryList = findViewById(R.id.rc_search_category_result_list);
        line = findViewById(R.id.v_border_line_bottom);
        llHistoryWrap = findViewById(R.id.ll_history_wrap);
        rcHistoryLabels = findViewById(R.id.rc_history_labels);

        llUserResult = findViewById(R.id.ll_search_user_result);
        llCategoryResult = findViewById(R.id.ll_search_category_result);


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first and the field text goes to searching unchanged. The
                // editor action below reaches the same call without closing the keyboard.
                CommonUtil.colseKeyboard(SearchResult.this);
                String keyword = searchKeyWords.getText().toString();
                searching(keyword);
            }
        });

        searchKeyWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send or Done actions start a search, and so does a hardware Enter key, but only
                // on its key-down event. Returning false lets the platform still apply its default
                // handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    String keyword = searchKeyWords.getText().toString();
                    searching(keyword);
                }
                return false;
            }
        });

        // setEmpty uses line, the result sections and the empty view, so it has to come after
        // those views are found above.
        setEmpty();

        findViewById(R.id.icon_clear_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanInput();
            }
        });

        findViewById(R.id.icon_search_result_back_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_clean_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistory();
            }
        });
    }

    private void searching(String keyword) {
        // The keyword is saved before the request, so it is stored even when the request fails or
        // finds nothing. hideHistory then refills the shared list from storage.
        LocalHistoryUtils.saveSearchHistory(keyword);
        hideHistory();
        RestClient.builder()
                .url("/api/v2/member/ano/match")
                .params("name", keyword)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        // A reply with any other code, or a failed request, leaves the result
                        // views as they were before this search.
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject data = object.getJSONObject("data");
                            JSONArray serviceArray = data.getJSONArray("service");
                            JSONArray userArray = data.getJSONArray("user");

                            if(serviceArray.size()==0 && userArray.size() ==0 ){
                                setEmpty();
                            }else {
                                // notEmpty makes every part visible first, and each section and
                                // the divider are hidden again when their array is empty. Example:
                                // two users and no services leaves the user section visible and
                                // hides the category section and the line.
                                notEmpty();
                                if(userArray.size()>0){
                                    llUserResult.setVisibility(View.VISIBLE);
                                    List<UserSearchResultBean> userSearchResultBeans = JSON.parseArray(userArray.toJSONString(), UserSearchResultBean.class);
                                    initUserAdapter(userSearchResultBeans);
                                }else {
                                    llUserResult.setVisibility(View.GONE);
                                }
                                if(serviceArray.size()>0){
                                    llCategoryResult.setVisibility(View.VISIBLE);
                                    List<CategoryItemBean> categoryItemBeans = JSON.parseArray(serviceArray.toJSONString(), CategoryItemBean.class);
                                    initCategoryAdapter(categoryItemBeans);
                                }else {
                                    llCategoryResult.setVisibility(View.GONE);
                                }
                                if(userArray.size()>0&& serviceArray.size()>0){
                                    line.setVisibility(View.VISIBLE);
                                }else {
                                    line.setVisibility(View.GONE);
                                }

                            }
                        }

                    }
                }).build().get();
    }

    private void initUserAdapter(List<UserSearchResultBean> beans) {
        // A new adapter is built for each search. The click handler reads from that search's beans
        // list, so the clicked position maps to the list being shown.
        SearchAdapter adapter=new SearchAdapter(R.layout.item_user_message,beans);
        adapter.openLoadAnimation();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The clicked user's id is passed as the memberId extra to the profile screen.
                String memberId = beans.get(position).getId();
                ARouter.getInstance().build("/member/user/profile").withString("memberId", memberId).navigation();
            }
        });

        rvSearchResultList.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResultList.setAdapter(adapter);
    }

    private void setEmpty(){
        llUserResult.setVisibility(View.GONE);
        llCategoryResult.setVisibility(View.GONE);
        llEmptyResult.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
    }

    private void notEmpty(){
        llUserResult.setVisibility(View.VISIBLE);
        llCategoryResult.setVisibility(View.VISIBLE);
        llEmptyResult.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
    }

    private void initCategoryAdapter(List<CategoryItemBean> categoryBeans){
        CategoryAdapter adapter = new CategoryAdapter(R.layout.item_game_category_home, categoryBeans);
        adapter.openLoadAnimation();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                String id = categoryBeans.get(position).getGameId();
                String title = categoryBeans.get(position).getName();
                ARouter.getInstance()
                        .build("/home/game/list")
                        .withString("id", id)
                        .withString("title", title)
                        .navigation();

            }
        });
        // Categories are laid out in a grid of five columns. Only a child view click opens the
        // game list, passing the category's gameId and name.
        categoryList.setLayoutManager(new GridLayoutManager(this, 5));
        categoryList.setAdapter(adapter);

    }
    private void initHistoryRecycleList() {
        adapter = new HistoryListAdapter(R.layout.item_multi_text2, searchHistory);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Re-reads the stored history and indexes it by the clicked position, so storage
                // must still hold the labels in the order they are shown.
                List<String> searchHistory = LocalHistoryUtils.getSearchHistory();
                searching(searchHistory.get(position));
                // Unlike a search from the button, a label search leaves the field empty
                // afterwards.
                searchKeyWords.setText("");
                hideHistory();
            }
        });
        rcHistoryLabels.setLayoutManager(new FlexboxLayoutManager(this));
        rcHistoryLabels.setAdapter(adapter);
    }
    /**
     * Clears storage and the shared list, then gives the adapter the empty list so the labels
     * disappear. The history block itself stays visible.
     */
    private void cleanHistory(){
        LocalHistoryUtils.cleanHistory();
       searchHistory.clear();
        adapter.replaceData(searchHistory);
    }

    /**
     * Refills the shared list from storage, shows the history block and hides every result part.
     * It serves both the first display and the clear-text button.
     */
    private void showHistory() {
        List<String> searchHistory = LocalHistoryUtils.getSearchHistory();
        this.searchHistory.clear();
        this.searchHistory.addAll(searchHistory);
        llHistoryWrap.setVisibility(View.VISIBLE);
        adapter.replaceData(this.searchHistory);
        llUserResult.setVisibility(View.GONE);
        llCategoryResult.setVisibility(View.GONE);
        llEmptyResult.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    /**
     * Refills the shared list the same way showHistory does, so the labels match storage when the
     * block is shown again, but hides the block. The result sections are left for the reply to
     * set.
     */
    private void hideHistory() {
        List<String> searchHistory = LocalHistoryUtils.getSearchHistory();
        this.searchHistory.clear();
        this.searchHistory.addAll(searchHistory);
        llHistoryWrap.setVisibility(View.GONE);
        adapter.replaceData(this.searchHistory);
    }
}
