/*
 * Returns the current user's memberId from AppConf.getUser(). It returns an empty string when
 * there is no user or no memberId, so callers never receive null.
 */
package com.netease.nim.uikit.utils;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.UserProfileBean;

/**
 * 获取当前用户的util
 */
public class SessionCurrentUser {
    // 获取当前用户的memberId
    public static String getMemberId() {
        UserProfileBean userProfileBean = AppConf.getUser();
        if (userProfileBean != null) {
            if (userProfileBean.getMemberId() != null) {
                return userProfileBean.getMemberId();
            }
        }
        return "";
    }
}
