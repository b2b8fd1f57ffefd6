/*
 * Shows a grid of service categories loaded from the server and, when one is tapped, routes to the
 * next certification page for that category. onCreate reads the "isToList" flag from the launching
 * intent and builds the view. initData fetches the list, and initSetAdapter fills a 4-column grid
 * from it. A child tap passes the category id to linkToScreen, which asks the server whether the
 * member is already certified and picks the route from the answer.
 */
package com.obnolor.module.partner.pages.certification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.CategoryAdapter;

import java.util.List;

/**
 * Other pages open this activity through this router path instead of an explicit class reference.
 */
@Route(path = "/partner/choose/category")
public class ChooseCategory extends BaseActivity {

    private RecyclerView mRecyclerView = null;
    /**
     * Taken from the intent with a default of false, and passed on only when the member is already
     * certified.
     */
    private Boolean isToList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //跳转标识
        isToList = getIntent().getBooleanExtra("isToList",false);

        // The layout must be set before onBindView, because it looks views up with findViewById.
        setContentView(R.layout.delegate_game_category_all);
        onBindView(savedInstanceState);
    }

    public void onBindView(@Nullable Bundle savedInstanceState) {
        // The request starts before mRecyclerView is looked up, and initSetAdapter dereferences
        // that field, so the field must be assigned before the success callback runs.
        initData();

        final TopBar topbar = findViewById(R.id.top_bar_category_all);
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                ChooseCategory.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        mRecyclerView = findViewById( R.id.rc_category_list);

    }

    /**
     * 查询分类列表
     */
    private void initData(){

        // Only a success code fills the grid; other codes and transport errors are ignored and
        // leave the grid empty.
        RestClient.builder()
                .url("api/service/b/select")
                .token(AppConf.getToken())
                .success(s -> {
                    JSONObject responseData = JSON.parseObject(s);
                    if(responseData.get("code").equals(HttpCode.SUCCESS.getCode())){
                        // The "data" array is turned back into a JSON string so fastjson can bind
                        // each element to a CategoryItemBean.
                        List<CategoryItemBean> itemDatas = JSON.parseArray(responseData.getJSONArray("data").toJSONString(), CategoryItemBean.class);

                        initSetAdapter(itemDatas);

                    }
                }).error(s -> {}).build().get();
    }

    private void initSetAdapter(List<CategoryItemBean> beans) {
        // Four columns, so for example 10 categories give three rows of 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        final CategoryAdapter adapter = new CategoryAdapter(R.layout.item_game_category, beans);
        adapter.openLoadAnimation();//设置加载动画
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the same list that was given to the adapter, so it maps
                // straight to the tapped bean.
                String id = beans.get(position).getId();
                linkToScreen(beans, id,position);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 检查认证状态后跳转结果页
     */
    private void linkToScreen(List<CategoryItemBean> beans, String id,int position){
    	//确定是否已经认证
        RestClient.builder()
                .url("api/member/bc/authced")
                .token(AppConf.getToken())
                .loader(this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject responseData = JSONObject.parseObject(response);
                        Integer code = responseData.getInteger("code");
                        // A non-success code does nothing, so the user stays on this grid.
                        if(code.equals(HttpCode.SUCCESS.getCode())){
                        	JSONObject dataJo = responseData.getJSONObject("data");
                        	// Certified members go to "/partner/skills" with the flag and the id;
                        	// the others go to "/partner/skills/list" with only the id.
                        	if(dataJo.getBoolean("authc")){
                                //已通过认证、跳转
                                //将id传到结果页
                                ARouter.getInstance().build("/partner/skills")
                                        .withBoolean("isToList",isToList)
                                        .withString("categoryId", id)
                                        .navigation();
                            }else{
                                //未认证
                                ARouter.getInstance().build("/partner/skills/list")
                                        .withString("categoryId", id)
                                        .navigation();
                            }
                        }
                    }
                })
                .build()
                .get();
    }
}
