/*
 * Shows the followed-posts list through a DynamicFocusRefreshHandle and reacts to taps on it. A
 * tap on a row opens a detail page chosen by the post type. A tap on the praise icon or count
 * requires a stored token; it then posts the praise for that post and writes the returned count
 * and state back into the same row.
 */
package com.obnolor.module.found.pages.focus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;
import com.obnolor.module.found.R2;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.HashMap;

public class FragmentFocus extends BaseFragment {
    @Override
    protected int setLayout() {
        return R.layout.found_fragment_focus;
    }

    @BindView(R2.id.rv_found_dynamic_focus)
    RecyclerView recyclerView;
    @BindView(R2.id.rf_refresh_dynamic_focus)
    CommonRefreshHeader refreshLayout;
    private DynamicFocusRefreshHandle refreshHandle;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // recyclerView and refreshLayout must already be bound here, since the handle's
        // constructor uses them for its first request straight away.
        initRecyclerView();
    }

    private void initRecyclerView() {
        //初始化设配器并注册事件
        refreshHandle = new DynamicFocusRefreshHandle(refreshLayout, recyclerView, R.layout.item_found_dynamic_focus);
        refreshHandle.setListener(new DynamicFocusRefreshHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {  //点击跳转到相应的界面
                // position indexes the adapter's data list, whose entries are the DynamicListBean
                // objects parsed by the handle.
                DynamicListBean bean = (DynamicListBean) adapter.getData().get(position);
                String trendId = bean.getTrendId();
                int type = bean.getType();
                setClickListen(type, trendId);
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicListBean bean = (DynamicListBean) adapter.getData().get(position);
                // The praise icon and its count text act as one button; taps on other child views
                // do nothing.
                if (view.getId() == R.id.iv_found_focus_user_number || view.getId() == R.id.tv_found_focus_user_number) {  //点赞

                    String token = AppConf.getToken();
                    // Without a token, the login route opens and no request is sent.
                    if (token == null || token.isEmpty()) {
                        ARouter.getInstance().build("/member/login").navigation();
                        return;
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    // The post id is sent in the raw request body under the key id.
                    map.put("id", bean.getTrendId());

                    RestClient.builder()
                            .url("/api/trend/praise/done")
                            .raw(map)
                            .token(AppConf.getToken())
                            .success((String response) -> {
                                JSONObject value = JSON.parseObject(response);
                                // Only a success code updates the row; other codes and transport
                                // errors leave it as it was.
                                if (HttpCode.SUCCESS.getCode().equals(value.get("code"))) {
                                    JSONObject dataObj = value.getJSONObject("data");
                                    String likeNumStr = dataObj.getString("count");
                                    //更新点赞处按钮的状态
                                    Boolean isLiked = dataObj.getBoolean("isPraise");
                                    bean.setCountPraise(likeNumStr);
                                    bean.setPraise(!isLiked);
                                    //设置adapter的view内容
                                    adapter.setData(position, bean);
                                }
                            })
                            .error((String err) -> {

                            })
                            .build().post();
                }
            }
        });
    }

    /**
     * Types 0 and 1 both open the graphic details page, and 2 opens the trill details page, each
     * with trendId and tag 0; any other type does nothing. For example, a type 2 post opens
     * /found/activity/dynamic/trill/details with its own trendId.
     */
    private void setClickListen(int type, String trendId) {  //0、1 图文   2 视频
        switch (type) {
            case 0: //如果为图文
                //跳转到图文详情页面
                ARouter.getInstance().build("/found/activity/dynamic/graphic/details").withString("trendId", trendId).withInt("tag", 0).navigation();
                break;
            case 1:
                ARouter.getInstance().build("/found/activity/dynamic/graphic/details").withString("trendId", trendId).withInt("tag", 0).navigation();
                break;
            case 2:  //如果是抖音
                ARouter.getInstance().build("/found/activity/dynamic/trill/details").withString("trendId", trendId).withInt("tag", 0).navigation();
                break;
        }
    }
}
