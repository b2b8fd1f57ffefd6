/*
 * Keeps the logged-in user's profile as JSON in LattePreference and mirrors it into the AppConf
 * configurator. Saving writes the JSON, pushes the parsed profile and its token to the
 * configurator, then reads storage back. Reading that fails clears both stores and yields null.
 */
package com.obnolor.corelibrary.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.storage.LattePreference;

public class UserDataUtils {

    public static UserProfileBean getUserData(){
        UserProfileBean userProfileBean = null;
        try {
            //拿到用户信息
            JSONObject userAllInfo = JSON.parseObject(LattePreference.getAppUser());
            // Round-trips through a generic JSONObject before binding to UserProfileBean.
            userProfileBean = JSON.parseObject(userAllInfo.toJSONString(), UserProfileBean.class);
        }catch (Exception e){
            // Any exception while reading or parsing, such as malformed stored JSON, wipes the
            // stored user and resets the configurator to an empty profile; null is returned.
            clearUserData();
            Log.d(SimpleClickListener.TAG, "====== 获取用户信息失败 ======: ");
        }
        return userProfileBean;
    }

    public static void clearUserData(){
        LattePreference.clearAppUser();
        AppConf.getConfigurator().widthUserInfo(new UserProfileBean());
    }

    public static UserProfileBean saveUserData(String userJsonData){
        LattePreference.setAppUser(userJsonData);
        UserProfileBean userProfileBean = JSON.parseObject(userJsonData, UserProfileBean.class);
        AppConf.getConfigurator().widthUserInfo(userProfileBean);
        AppConf.getConfigurator().widthToken(userProfileBean.getToken());
        // Returns the profile as re-read from storage, so a save is followed by the same parse
        // path as getUserData.
        return getUserData();
    }

    /**
     * Serializes the bean and reuses the string overload, so storage always holds JSON text.
     */
    public static UserProfileBean saveUserData(UserProfileBean userProfileBean){
        String userJsonData = JSON.toJSONString(userProfileBean);
        return saveUserData(userJsonData);
    }

}
