/*
 * Requests revenue data from "/api/member/bill/bc/revenue" with the given tag and writes the raw
 * response to the log. The type has to be stored before initPage runs, because the constructor
 * sends the request straight after the superclass is set up.
 */
package com.obnolor.module.member.pages.earnings;

import android.support.v7.widget.RecyclerView;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.LogUtils;

/**
 * 收益管理类
 */
public class EarningsDetaileHandle extends RefreshHeader {

    /**
     * Sent as the tag parameter of the revenue request.
     */
    private int type;

    public EarningsDetaileHandle(CommonRefreshHeader refresh, RecyclerView recyclerview,
                                 int layoutResId, int type)
    {
        super(refresh, recyclerview, layoutResId);
        this.type=type;
        // Called after type is assigned so that the request carries the caller's tag rather than
        // zero.
        initPage();
    }

    @Override
    public void initPage() {
        clearPageBean();
        RestClient.builder()
                .url("/api/member/bill/bc/revenue")
                .token(AppConf.getToken())
                .params("tag",type)
                  .success(new ISuccess() {
                      @Override
                      public void onSuccess(String response) {
                          LogUtils.e("收益列表"+response);

                      }
                  })
                  .error(new IError() {
                      @Override
                      public void onError(String msg) {

                      }
                  })
                  .build()
                  .get();
    }

    @Override
    public void loadMore() {
    }
}
