/*
 * Static helpers that build authenticated REST calls for the chat room. Each call attaches the
 * token from AppConf, subscribes on the io scheduler and delivers the response string on the
 * Android main thread.
 */
package com.obnolor.module.chat.room.model;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.rxnet.RxRestClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ChatCommonModel {


    /**
     * 收藏用户 UserInfo
     */
    public static Observable<String> collectUser(String cId){
        // The id is placed in a map handed to raw for the POST, whereas getSeatUserInfo passes its
        // id through params on a GET.
        HashMap<String, String> requestParms=new HashMap<>();
        requestParms.put("id",cId);
        // The token is read when this method runs, so an Observable that was already built keeps
        // the token it had at that time.
        return RxRestClient
                .builder()
                .url("/api/collect/bc/done")
                .raw(requestParms)
                .token(AppConf.getToken())
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取直播间坐席用户信息
     */
    public static Observable<String> getSeatUserInfo(String cId){
        return RxRestClient
                .builder()
                .url("/api/room/bc/talk/user")
                .params("memberId",cId)
                .token(AppConf.getToken())
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
