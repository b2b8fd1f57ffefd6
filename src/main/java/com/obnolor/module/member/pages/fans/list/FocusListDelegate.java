/*
 * Shows the following list (type 2) in a fragment, built the same way as the fans list. The layout
 * is inflated once, and each onStart creates a new refresh handler that loads the first page. A
 * row click opens that user's profile. A child-view click first asks for confirmation in a dialog,
 * then posts to the toggle endpoint and removes the row when the server reports success.
 */
package com.obnolor.module.member.pages.fans.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class FocusListDelegate extends Fragment {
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

    @Override
    public void onStart() {
        super.onStart();
        // The handler is rebuilt and the first page fetched again on every start, including the
        // onStart call the host activity makes on tab selection.
        onBindView();
    }

    public void onBindView() {

        refresh = rootView.findViewById(R.id.crh_common_list_wrap);
        list = rootView.findViewById(R.id.rc_common_list);

        // Type 2 picks the following list, both in the request and in the empty-view text.
        refreshHandler = new FansListDeleateRefreshHandler(refresh, list, R.layout.item_user_card,2);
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
                final UserProfileBean bean = (UserProfileBean)adapter.getData().get(position);
                // Declared final because the dialog's positive-button listener reads it later,
                // after this method has returned.
                final HashMap<String, Object> params = new HashMap<>();
                params.put("id", bean.getId());
                // The request is sent only from the positive button; the negative button just
                // closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage("您确定要取消关注该用户？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RestClient.builder()
                                            .url("/api/collect/bc/done")
                                            .raw(params)
                                            .loader(getContext())
                                            .token(AppConf.getToken())
                                            .success(new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    JSONObject msg = JSON.parseObject(response);
                                                    // Only a success code removes the row; other codes
                                                    // and errors leave the list as it is.
                                                    if (msg.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                                        ToastUtil.showToast(getActivity(), "取消关注成功");
                                                        // Removes the row at the position captured when it
                                                        // was tapped, without fetching again; the rows after
                                                        // it move up by one.
                                                        mAdapter.remove(position);
                                                    }
                                                }
                                            })
                                            .error(new IError() {
                                                @Override
                                                public void onError(String msg) {

                                                }
                                            })
                                            .build()
                                            .post();
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

            }
        });
    }

    /**
     * Reloads the first page; refreshHandler is null until onStart has run at least once.
     */
    public void init() {
        refreshHandler.initPage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
