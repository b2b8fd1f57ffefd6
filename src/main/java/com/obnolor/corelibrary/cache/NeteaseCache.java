package com.obnolor.corelibrary.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.AccountInfo;
import com.obnolor.corelibrary.entity.UserProfileBean;

/**
 * The NetEase IM account of the signed-in member (account, IM token, nickname, avatar), kept in
 * SharedPreferences so it outlives the process.
 */
public final class NeteaseCache {

    private static final String PREFERENCES_NAME = "netease_cache";
    private static final String ACCOUNT_KEY = "account_info";

    private static Context context;
    private static AccountInfo accountInfo;

    private NeteaseCache() {
    }

    public static void init(Context context) {
        NeteaseCache.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context != null ? context : AppConf.getApplication();
    }

    /** Keeps the account; null forgets it. */
    public static void setAccountInfo(AccountInfo info) {
        accountInfo = info;
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return;
        }
        if (info == null) {
            preferences.edit().remove(ACCOUNT_KEY).apply();
        } else {
            preferences.edit().putString(ACCOUNT_KEY, JSON.toJSONString(info)).apply();
        }
    }

    /**
     * The kept account; when none is kept, one made from the signed-in member (memberId, netToken,
     * nickname, icon), with null fields when nobody is signed in.
     */
    public static AccountInfo getAccountInfo() {
        if (accountInfo != null) {
            return accountInfo;
        }
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            String json = preferences.getString(ACCOUNT_KEY, null);
            if (json != null) {
                try {
                    accountInfo = new AccountInfo(json);
                    return accountInfo;
                } catch (RuntimeException ignored) {
                    // unreadable: fall back to the member
                }
            }
        }
        UserProfileBean user = AppConf.getUser();
        if (user == null) {
            return new AccountInfo(null, null, null, null, 0L);
        }
        return new AccountInfo(user.getMemberId(), user.getNetToken(), user.getNickname(), user.getIcon(), 0L);
    }

    /** The IM account id, or null. */
    public static String getAccount() {
        return getAccountInfo().getAccount();
    }

    public static void clear() {
        setAccountInfo(null);
    }

    private static SharedPreferences preferences() {
        Context ctx = getContext();
        return ctx == null ? null : ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
