package com.obnolor.kt.baselibrary.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.AccountInfo;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.kt.baselibrary.utils.TimeUtils;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * What follows a member's sign-in and sign-out: the IM account and the push alias and tags.
 * The methods are static, and INSTANCE is there for Java callers written against a Kotlin object
 * (RegisterHelper.INSTANCE.registerNetease(user)); Kotlin calls RegisterHelper.registerNetease(user).
 */
public final class RegisterHelper {

    public static final RegisterHelper INSTANCE = new RegisterHelper();

    /** The sequence of the push alias and tag calls (LauncherDelegate clears the tags with it). */
    private static final int JPUSH_SEQUENCE = 1000;

    private RegisterHelper() {
    }

    /**
     * Signs the member's IM account in: the account is the memberId, the token the netToken.
     * Nothing happens for a member without them.
     */
    public static void registerNetease(UserProfileBean user) {
        if (user == null || TextUtils.isEmpty(user.getMemberId()) || TextUtils.isEmpty(user.getNetToken())) {
            LogUtils.e("网易云信账号缺失，未登录");
            return;
        }
        long lastTime = TimeUtils.INSTANCE.dateToStamp(user.getLastTime());
        AccountInfo info = new AccountInfo(user.getMemberId(), user.getNetToken(), user.getNickname(),
                user.getIcon(), lastTime);
        NeteaseUtil.INSTANCE.login(info);
    }

    /**
     * Binds this device's push to the member: the alias is the memberId, the tags the memberId and
     * the member's role.
     */
    public static void jpushBindTag(UserProfileBean user) {
        if (user == null || TextUtils.isEmpty(user.getMemberId())) {
            return;
        }
        Context context = AppConf.getApplication();
        Set<String> tags = new LinkedHashSet<>();
        tags.add(user.getMemberId());
        if (!TextUtils.isEmpty(user.getRole())) {
            tags.add(user.getRole());
        }
        try {
            JPushInterface.setAlias(context, JPUSH_SEQUENCE, user.getMemberId());
            JPushInterface.setTags(context, JPUSH_SEQUENCE, tags);
        } catch (Exception e) {
            LogUtils.e("极光绑定失败");
        }
    }

    /**
     * Signs the member out: the IM account, the push alias and tags, the stored member and token;
     * then opens the sign-in page.
     */
    public static void loginOut() {
        NeteaseUtil.INSTANCE.logout();
        Context context = AppConf.getApplication();
        try {
            JPushInterface.deleteAlias(context, JPUSH_SEQUENCE);
            JPushInterface.cleanTags(context, JPUSH_SEQUENCE);
        } catch (Exception e) {
            LogUtils.e("极光解绑失败");
        }
        UserDataUtils.clearUserData();
        AppConf.getConfigurator().widthToken("");
        ARouter.getInstance().build("/member/login").navigation();
    }
}
