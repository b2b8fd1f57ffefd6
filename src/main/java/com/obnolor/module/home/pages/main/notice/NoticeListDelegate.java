/*
 * Activity at "/home/notice/list" that lists messages of one type, chosen by the "type" extra.
 * NoticeListDelegateRefreshHandler loads and pages the list, and this class reacts to its click
 * callbacks. A row tap marks the message read, opens an order screen based on type, and, when
 * subType is 7, opens a dynamic detail screen. Tapping tv_item_notice_sub asks for confirmation,
 * posts the order action and reloads page 1. On destroy, the MESSAGE global callback runs with
 * true.
 */
package com.obnolor.module.home.pages.main.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.NoticeMsgBean;

import java.util.HashMap;

@Route(path = "/home/notice/list")
public class NoticeListDelegate extends BaseActivity {

    private RecyclerView rcList;
    private TopBar topbar;
    private int type;
    private String title;
    /**
     * Boxed Integer, so the comparison with the int in receive unboxes it.
     */
    private static final Integer AGREE_TYPE = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_notice_list);
        onBindView();
    }

    CommonRefreshHeader refresh;

    NoticeListDelegateRefreshHandler refreshHandler;

    public void onBindView() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing. type picks the order screen in setClickListen
        // and is sent as the handler's "type" request parameter.
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        rcList = findViewById(R.id.rc_notice_message_list);
        topbar = findViewById(R.id.top_bar_notice_list);
        topbar.setTitle(title);
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        refresh = findViewById(R.id.crh_notice_refresh);
        // The constructor starts the first request. Setting the listener afterwards still works
        // because the handler reads the listener field only when a click happens.
        refreshHandler = new NoticeListDelegateRefreshHandler(refresh, rcList, R.layout.item_notice_list, type);
        refreshHandler.setListener(new NoticeListDelegateRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                NoticeMsgBean noticeMsgBean = (NoticeMsgBean) adapter.getData().get(position);
                // setRead sends its request without waiting for a result, so navigation happens
                // right away.
                setRead(noticeMsgBean.getMsgId());
                setClickListen(noticeMsgBean.getOrderId());
                // subType selects the dynamic detail screen below, independent of the order
                // navigation just above.
                int subType = noticeMsgBean.getSubType();

                int tag = noticeMsgBean.getTag();
                // When subType is 7, tag 0 or 1 opens the graphic detail and any other tag opens
                // the trill detail. Both pass tag 3.
                if(subType == 7){
                    if(tag == 0 || tag == 1){
                        ARouter.getInstance().build("/found/activity/dynamic/graphic/details")
                                .withString("trendId", noticeMsgBean.getOrderId())
                                .withInt("tag", 3)
                                .navigation();
                    }else{
                        ARouter.getInstance().build("/found/activity/dynamic/trill/details")
                                .withString("trendId", noticeMsgBean.getOrderId())
                                .withInt("tag", 3)
                                .navigation();
                    }
                }
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeMsgBean noticeMsgBean = (NoticeMsgBean) adapter.getData().get(position);
                // Only this child view triggers the order action. Other child clicks do nothing.
                if (view.getId() == R.id.tv_item_notice_sub) {
                    receive(noticeMsgBean.getOrderId(), AGREE_TYPE);
                }
            }
        });
    }

    /**
     * Type 1 opens the partner order detail and type 3 opens the user order detail. Type 2 and any
     * other value do not navigate.
     */
    private void setClickListen(String id) {
        switch (type) {
            case 1:
                ARouter.getInstance().build("/order/partner/detail").withString("orderId", id).navigation();

                break;
            case 2:

                break;
            case 3:
                ARouter.getInstance().build("/order/user/detail").withString("orderId", id).navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Sends msgId as a raw body in a PUT. The success body is ignored, and no error callback is
     * set.
     */
    private void setRead(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgId", id);
        RestClient.builder()
                .url("/api/message/bc/read")
                .token(AppConf.getToken())
                .raw(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                    }
                }).build()
                .put();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only if a MESSAGE callback is registered in CallbackManager.
        IGlobalCallback<Boolean> callback = CallbackManager
                .getInstance()
                .getCallback(CallbackType.MESSAGE);
        if (callback != null) {
            callback.executeCallback(true);
        }
    }

    /**
     * The parameter type shadows the activity's type field. Inside this method, it means the order
     * action that is sent as "type".
     */
    private void receive(String id, int type) {
        new AlertDialog.Builder(this)
                .setTitle("订单操作")
                .setMessage(type == AGREE_TYPE ? "是否确认接单?接单后不可取消" : "您确定要拒绝该笔订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only after the positive button is pressed. The
                        // negative button closes the dialog without sending anything.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", id);
                        map.put("type", type);
                        RestClient.builder()
                                .url("/api/order/c/receive")
                                .token(AppConf.getToken())
                                .raw(map)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                            // On success, the list reloads from page 1 so the item
                                            // shows its new state.
                                            refreshHandler.initPage();
                                        }
                                        // The server's message is shown whether or not the code
                                        // was a success.
                                        ToastUtil.showToast(NoticeListDelegate.this, jsonObject.getString("message"));
                                    }
                                }).error(new IError() {
                            @Override
                            public void onError(String msg) {
                                // The error text is parsed as JSON, and a toast appears only when
                                // it carries a "message".
                                JSONObject jsonObject = JSON.parseObject(msg);
                                if (jsonObject.getString("message") != null) {
                                    ToastUtil.showToast(NoticeListDelegate.this, jsonObject.getString("message"));
                                }
                            }
                        }).build()
                                .post();
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
}
