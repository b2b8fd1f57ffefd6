/*
 * Handles JPush broadcasts. An opened notification routes to the screen for its message type and
 * marks the message read on the server. A received custom message of the grab-order type is posted
 * on EventBus. Both paths parse the JSON in the JPush extra string and compare its integer type
 * with MsgType ids.
 */
package com.obnolor.obnolor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.event.QuickOrderEventMsg;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.module.home.entity.MsgType;
import com.obnolor.module.home.pages.main.HomeScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        JSONObject json = new JSONObject();
        for(String key: keys){
            json.put(key,bundle.get(key));
        }
        String bundleString = intent.getAction();
        if(bundleString.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")){
            //收到消息通知
        }
        if(bundleString.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")){
            // 打开消息通知
            onReceivedMessage(bundle, context);
        }
        if(bundleString.equals("cn.jpush.android.intent.MESSAGE_RECEIVED") ){
            //收到消息推送
            messageReceived(bundle, context);
        }
    }

    /**
     * 根据消息类型跳转到对应界面，并标记消息已读
     */
    private void startToFragment(JSONObject data, Context context) {
        // The type picks the route. A type matching none of the MsgType ids navigates nowhere, but
        // the message is still marked read below.
        int type = data.getInteger("type");
        String id = data.getString("id");
        String msgId = data.getString("msgId");
        if(type == MsgType.SYS_MSG.getId()){
            ARouter.getInstance().build("/home/notice/list").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("title","系统消息").withInt("type",type).navigation();
        }
        else if(type == MsgType.REC_MSG.getId() ){
            int orderType = data.getInteger("orderType");
            // An orderType of 3 opens the pay variant of the partner order detail; any other value
            // opens the plain detail, with the id passed as orderId.
            ARouter.getInstance().build(orderType == 3 ? "/order/partner/detail/pay" : "/order/partner/detail").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("orderId",id).navigation();
        }
        else if(type == MsgType.PULL_MSG.getId()){
            // Both quick-order notice types open the same list and differ only in tabIndex: 1
            // here, 0 for TAL_MSG. Neither sets the new-task flag that the other routes use.
            ARouter.getInstance().build("/order/quick/notice/list").withInt("tabIndex",1).navigation();
        }
        else if(type == MsgType.ORD_MSG.getId()){
            int orderType = data.getInteger("orderType");
            ARouter.getInstance().build(orderType == 3 ? "/order/user/detail/pay" : "/order/user/detail").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    withString("orderId",id).navigation();
        }
        else if(type == MsgType.TAL_MSG.getId()){
            ARouter.getInstance().build("/order/quick/notice/list").withInt("tabIndex",0).navigation();
        }
        setRead(msgId);
    }

    private void onReceivedMessage(Bundle bundle, Context context) {
        JSONObject data = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
        // If the app's task is not current, the launcher screen starts first. Separately, a
        // foreground app navigates straight to the target, while a background app brings its home
        // screen forward before the target opens on top.
        boolean isCurrentTask = CommonUtil.getCurrentTask(context);
        boolean isAppBackground = CommonUtil.isAppIsInBackground(context);
        if(!isCurrentTask){
            //未启动程序---通知打开app
            onOpenNotification(context , bundle);
        }
        if(!isAppBackground){
            //app在前台
            startToFragment(data, context);
        }
        else{
            //app在后台---带回首页
            Intent intent =new Intent(context, HomeScreen.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is required because a receiver context has no activity task.
            // RESET_TASK_IF_NEEDED, with the main action and launcher category, brings the
            // existing task forward.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ContextCompat.startActivity(context,intent, null);
            startToFragment(data, context);
        }
    }

    private void onOpenNotification(Context context,Bundle bundle){
        ARouter.getInstance().build("/home/launcher/index").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    /**
     * 阅读消息
     * @param msgId
     */
    private void  setRead(String msgId){
        // Sends the message id in a PUT with the current token. The success callback is empty, so
        // the result never affects navigation.
        Map<String, String> map = new HashMap<>();
        map.put("msgId",msgId);
        RestClient.builder().url("/api/message/bc/read").token(AppConf.getToken()).raw(map).success(response -> {

        }).build().put();
    }

    private void messageReceived(Bundle bundle, Context context){
        JSONObject data = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
        // Stops when the extra parses to nothing or lacks a type, so unboxing the type below never
        // meets null.
        if(data == null || data.getInteger("type") == null){
            return;
        }
        int type = data.getInteger("type");
        String id = data.getString("id");
        // Only the grab-order type is acted on: it posts a quick-order event carrying the message
        // id to EventBus subscribers. Other types are ignored.
        if(type == MsgType.GRAB_A_SINGLE.getId()){
            //通知在线的服务端可以进行抢单了
            EventBus.getDefault().post(QuickOrderEventMsg.getInstance(id,"陪玩用户抢单"));
        }

    }


}
