package com.obnolor.kt.baselibrary.utils.nim

import android.content.Context
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.obnolor.corelibrary.cache.NeteaseCache
import com.obnolor.corelibrary.entity.AccountInfo
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.UserDataUtils
import com.obnolor.kt.baselibrary.helper.RegisterHelper

/**
 * The member's NetEase IM account: signing in and out, and opening a chat with another member.
 * The IM account of a member is the memberId, its token the netToken the backend gives.
 */
object NeteaseUtil {

    /**
     * Signs the IM account in; once signed in, NeteaseCache keeps the account (nickname and avatar
     * for the chat rooms). Nothing happens without an account and a token.
     */
    fun login(info: AccountInfo) {
        val account = info.account
        val token = info.token
        if (account.isNullOrEmpty() || token.isNullOrEmpty()) {
            LogUtils.e("网易云信登录信息不完整")
            return
        }
        NIMClient.getService(AuthService::class.java)
                .login(LoginInfo(account, token))
                .setCallback(object : RequestCallback<LoginInfo> {
                    override fun onSuccess(param: LoginInfo?) {
                        NeteaseCache.setAccountInfo(info)
                    }

                    override fun onFailed(code: Int) {
                        LogUtils.e("网易云信登录失败 $code")
                    }

                    override fun onException(exception: Throwable?) {
                        LogUtils.e("网易云信登录异常 ${exception?.message}")
                    }
                })
    }

    /**
     * Signs the IM account out and forgets the kept account.
     */
    fun logout() {
        NIMClient.getService(AuthService::class.java).logout()
        NeteaseCache.clear()
    }

    /**
     * Opens the P2P chat with account (a memberId). When the IM account is not signed in, the stored
     * member signs in first.
     */
    fun chatSingle(context: Context, account: String?) {
        if (account.isNullOrEmpty()) return
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            RegisterHelper.registerNetease(UserDataUtils.getUserData())
        }
        P2PMessageActivity.start(context, account)
    }
}
