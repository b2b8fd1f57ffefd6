/*
 * Shows a paged list of quick-rob notices and lets the user open a poster's profile or rob an open
 * entry. initView finds the list and its refresh wrapper and passes them to
 * QuickNoticeListRefreshHandler, which loads page one straight away. It then installs a listener
 * for row taps. A tap on a child view inside a row goes to catchOrder only when that row's status
 * is 0, and a successful rob makes the handler reload the list from the first page.
 */
package com.obnolor.module.order.pages.quickOrder.noticeList;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.entity.QuickRobVo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.order.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickNoticeList extends BaseFragment {

    private RecyclerView rcNoticeList;

    private CommonRefreshHeader refresh;

    /**
     * Owns the adapter and the paging state, and is kept so catchOrder can reload the list after a
     * successful rob.
     */
    private QuickNoticeListRefreshHandler quickNoticeListRefreshHandler;

    @Override
    protected int setLayout() {
        return R.layout.delegate_quick_notice_list;
    }

    @Override
    public void initView() {

        rcNoticeList = rootView.findViewById(R.id.rc_quick_notice_list);
        refresh = rootView.findViewById(R.id.rf_list_wrap);

        quickNoticeListRefreshHandler = new QuickNoticeListRefreshHandler(refresh, rcNoticeList, R.layout.item_quick_notice);
        quickNoticeListRefreshHandler.setListener(new QuickNoticeListRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is the list of QuickRobVo rows the handler loaded, so
                // position indexes straight into it.
                QuickRobVo quickRobVo = ((List<QuickRobVo>) adapter.getData()).get(position);
                // 查看对方个人信息
                ARouter.getInstance().build("/member/user/profile").withString("memberId", quickRobVo.getMemberId()).navigation();
            }

            @Override
            public void clickChild(BaseQuickAdapter adapter, View view, int position) {
                QuickRobVo quickRobVo = ((List<QuickRobVo>) adapter.getData()).get(position);
                // Only status 0 can be robbed, so taps on rows with any other status do nothing.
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
        // The single robId entry goes to raw() as the request body, not to params() as the list
        // requests do.
        param.put("robId", robId);
        RestClient.builder()
                .url("/api/quick/b/rob")
                .token(AppConf.getToken())
                .loader(mContext)
                .raw(param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only the success code reloads the list, but the server's message is
                        // toasted either way, so a refused rob still reaches the user.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            quickNoticeListRefreshHandler.initPage();
                        }
                        ToastUtil.showToast(jsonObject.getString("message"));
                    }
                })
                .build().put();
    }

    @Override
    protected void initData() {

    }


}
