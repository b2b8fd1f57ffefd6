// Stand-in for NetEase IM SDK's StatusCode: the SDK can't be had here; only the states this app
// reads and the ones the local sign-in passes through.
package com.netease.nimlib.sdk;

/**
 * The IM connection state of this client.
 */
public enum StatusCode {
    /** 未登录 */
    UNLOGIN,
    /** 正在登录 */
    LOGINING,
    /** 已登录 */
    LOGINED,
    /** 被其他端踢掉 */
    KICKOUT,
    /** 被服务器禁止登录 */
    FORBIDDEN,
    /** 用户名或密码错误 */
    PWD_ERROR
}
