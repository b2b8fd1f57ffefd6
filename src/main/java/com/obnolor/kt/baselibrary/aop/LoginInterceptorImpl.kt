/*
 * ARouter interceptor that gates navigation on login state. When AppConf holds no token, only a
 * fixed whitelist of member, home, room and found routes continues. Every other route is
 * redirected to the login page, and the original navigation is interrupted. With any non-empty
 * token, every route continues unchanged.
 */
package com.obnolor.kt.baselibrary.aop

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.LogUtils

@Interceptor(name = "login", priority = 6)
class LoginInterceptorImpl : IInterceptor {

    /**
     * 跳转登录需要拦截的页面
     */
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        val path = postcard.path
        // A null or empty token counts as logged out.
        when (AppConf.getToken().isNullOrEmpty()) {
            true -> {
                // Paths are compared as exact strings, so a route must match an entry character
                // for character to bypass login.
                when (path) {
                    "/member/login",
                    "/member/sign/fill",
                    "/member/phone/tips",
                    "/member/auth/code",
                    "/member/bind/phone",
                    "/member/help/list",
                    "/member/user/preview",
                    "/member/user/profile",
                    "/home/game/category/list",
                    "/home/game/list",
                    "/home/search",
                    "/home/skill/detail",
                    "/home/index",
                    "/home/launcher/index",
                    "/home/launcher/scroll",
                    "/home/web/agreement",
                    "/room/chat/chat/room",
                    "/room/chat/home/list",
                    "/found/activity/dynamic/trill/details",
                    "/found/activity/focus",
                    "/found/activity/dynamic/graphic/details" -> callback.onContinue(postcard)
                    else -> {
                        LogUtils.e("登录已经被拦截请做处理$path")
                        // The redirect to /member/login passes through this interceptor again, and
                        // because that path is whitelisted it does not loop.
                        ARouter.getInstance().build("/member/login").navigation()
                        // Interrupting stops the original navigation, so the requested page never
                        // opens.
                        callback.onInterrupt(null)
                    }
                }
            }
            false -> callback.onContinue(postcard)
        }
    }

    /**
     * Initialization only writes a log line.
     */
    override fun init(context: Context) {
        LogUtils.e("路由登录拦截器初始化成功")
    }
}
