/*
 * Fragment, reachable through the router path in its @Route annotation, that shows the quick-rob
 * notice list and lets the user view a poster's profile or rob an open entry. Its two views are
 * injected through @BindView instead of being looked up by hand. initView passes them to
 * QuickNoticeListRefreshHandler, which loads the first page immediately. A row tap opens the
 * profile, and a child tap on a row with status 0 sends a rob request; a successful rob reloads
 * the list from page one.
 */
package com.obnolor.module.order.pages.quickOrder.noticeList;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.entity.QuickRobVo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.R2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/order/quick/notice/list/fr")
public class QuickNoticeList_back extends BaseFragment {

    /**
     * Package-visible so the binding class can assign it; it has to be set before initView runs,
     * because the handler is built from it.
     */
    @BindView(R2.id.rc_quick_notice_list)
    RecyclerView rcNoticeList;

    @BindView(R2.id.rf_list_wrap)
    CommonRefreshHeader refresh;

    private QuickNoticeListRefreshHandler quickNoticeListRefreshHandler;

    @Override
    protected int setLayout() {
        return R.layout.delegate_quick_notice_list;
    }

    @Override
    protected void initView() {
        // Building the handler sends the first-page request immediately.
        quickNoticeListRefreshHandler = new QuickNoticeListRefreshHandler(refresh, rcNoticeList, R.layout.item_quick_notice);

        quickNoticeListRefreshHandler.setListener(new QuickNoticeListRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                QuickRobVo quickRobVo = ((List<QuickRobVo>) adapter.getData()).get(position);
                // 查看对方个人信息
                ARouter.getInstance().build("/member/user/profile").withString("memberId", quickRobVo.getMemberId()).navigation();
            }

            @Override
            public void clickChild(BaseQuickAdapter adapter, View view, int position) {
                QuickRobVo quickRobVo = ((List<QuickRobVo>) adapter.getData()).get(position);
                if (quickRobVo.getStatusR().equals(0)) {
                    // 抢单
                    catchOrder(quickRobVo.getRobId());
                }
            }
        });

    }

    /**
     * 抢单
     *
     * @param robId 抢单ID
     */
    private void catchOrder(String robId) {
        Map<String, Object> param = new HashMap<>();
        param.put("robId", robId);
        // No loader is attached to this request, and the toast below is shown with the application
        // context.
        RestClient.builder()
                .url("/api/quick/b/rob")
                .token(AppConf.getToken())
                .raw(param)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Only the success code reloads the list, but the server message is toasted
                    // for every response that arrives.
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        quickNoticeListRefreshHandler.initPage();
                    }
                    ToastUtil.showToast(AppConf.getApplication(), jsonObject.getString("message"));
                })
                .build().put();
    }

    @Override
    protected void initData() {

    }


}
