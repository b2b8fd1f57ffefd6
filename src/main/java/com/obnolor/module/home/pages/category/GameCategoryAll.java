/*
 * Shows every game category in a four-column grid and opens a category's game list when a cell is
 * tapped. onBindView starts the category request, then finds the top bar and the RecyclerView. The
 * success callback parses the response into CategoryItemBean objects and builds the adapter. A tap
 * reads the bean at the tapped position and navigates with its id and name. The grid is filled
 * only by the success callback.
 */
package com.obnolor.module.home.pages.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.CategoryAdapter;

import java.util.List;

@Route(path = "/home/game/category/list")
public class GameCategoryAll extends BaseActivity {

    private TopBar topBar;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_game_category_all);
        onBindView(savedInstanceState);
    }

    public void onBindView(@Nullable Bundle savedInstanceState) {
        // The request starts before mRecyclerView is looked up, so initSetAdapter relies on the
        // view having been assigned by the time the response callback runs.
        initData();
        topBar = findViewById(R.id.top_bar_category_all);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                // The left button of the top bar closes the screen; the right button does nothing.
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        mRecyclerView = findViewById(R.id.rc_category_list);

    }

    private void initData() {
        RestClient.builder()
                .url("api/home/ano/listClass")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject data = JSON.parseObject(response);
                        // Only a success code fills the grid. Any other code, or a failed request,
                        // leaves the grid empty; a failed request shows its error message.
                        if (data.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            // The "data" array is written back to a JSON string and parsed again
                            // so fastjson can map each element onto a CategoryItemBean.
                            JSONArray array = data.getJSONArray("data");
                            List<CategoryItemBean> beans = JSON.parseArray(array.toJSONString(), CategoryItemBean.class);
                            initSetAdapter(beans);
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                // The error text is itself parsed as JSON, and a toast appears only when it
                // carries a "message" key.
                JSONObject object = JSON.parseObject(msg);
                if (object.getString("message") != null) {
                    ToastUtil.showToast(GameCategoryAll.this, object.getString("message"));
                }
            }
        }).build().get();
    }

    private void initSetAdapter(final List<CategoryItemBean> beans) {
        // Four spans per row: for example ten categories fill rows of 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        CategoryAdapter adapter = new CategoryAdapter(R.layout.item_game_category, beans);
        adapter.openLoadAnimation();
        // BaseQuickAdapter fires item-child clicks only for the child views the adapter registers,
        // not for a tap anywhere on the item.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the same beans list the adapter was built from, so the id and
                // name sent as the "id" and "title" extras belong to the tapped cell.
                String classItemId = beans.get(i).getId();
                String classItemName = beans.get(i).getName();
                ARouter.getInstance()
                        .build("/home/game/list")
                        .withString("id", classItemId)
                        .withString("title", classItemName)
                        .navigation();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

}
