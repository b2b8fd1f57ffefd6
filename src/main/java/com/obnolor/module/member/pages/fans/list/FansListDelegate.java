/*
 * Shows the fans list (type 1) in a fragment. The layout is inflated once, and each onStart builds
 * a new FansListDeleateRefreshHandler on the list views, which loads the first page right away. A
 * row click opens that user's profile. A click on a child view posts a toggle request for that
 * user and, when the server reports success, flips the row's collect flag in place.
 */
package com.obnolor.module.member.pages.fans.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.UserCardAdapter;

import java.util.HashMap;

public class FansListDelegate extends Fragment {
    /**
     * Kept so onBindView can look up its views after onCreateView has run.
     */
    private View rootView;
    private CommonRefreshHeader refresh;
    private RecyclerView list;
    private FansListDeleateRefreshHandler refreshHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delegate_common_recycler_list, container, false);
        return rootView;
    }

    /**
     * Reloads the first page; refreshHandler is null until onStart has run at least once.
     */
    public void init() {
        refreshHandler.initPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding here means the handler is rebuilt and the first page fetched again whenever the
        // fragment starts, including when the host activity calls onStart on tab selection.
        onBindView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onBindView() {

        refresh = rootView.findViewById(R.id.crh_common_list_wrap);
        list = rootView.findViewById(R.id.rc_common_list);

        // Type 1 picks the fans list, both in the request and in the empty-view text.
        refreshHandler = new FansListDeleateRefreshHandler(refresh, list, R.layout.item_user_card,1);
        refreshHandler.setListener(new FansListDeleateRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position, UserCardAdapter mAdapter) {
                // The id is read from the adapter's current data, so position must be an index
                // into that list.
                String memberId = ((UserProfileBean)adapter.getData().get(position)).getId();

                ARouter.getInstance()
                        .build("/member/user/profile")
                        .withString("memberId", memberId)
                        .navigation();
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, final int position, final UserCardAdapter mAdapter) {
                // bean is the row object held by the adapter, so the flag change below edits the
                // row that is on screen.
                final UserProfileBean bean = (UserProfileBean)adapter.getData().get(position);
                HashMap<String, Object> params = new HashMap<>();
                // The body carries only the user id; the following list uses the same endpoint to
                // unfollow.
                params.put("id", bean.getId());
                RestClient.builder()
                            .url("/api/collect/bc/done")
                            .raw(params)
                            .token(AppConf.getToken())
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    JSONObject msg = JSON.parseObject(response);
                                    if (msg.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                        // Flips the flag locally instead of reloading. For
                                        // example, a row with collect false becomes true, and
                                        // setData redraws only that position.
                                        bean.setCollect(!bean.isCollect());
                                        mAdapter.setData(position,bean);
                                        ToastUtil.showToast(getActivity(), msg.getString("message"));
                                    }
                                }
                            })
                            .error(new IError() {
                                // A failed request leaves the row unchanged and shows nothing.
                                @Override
                                public void onError(String msg) {

                                }
                            })
                            .build()
                            .post();
            }
        });
    }
}
