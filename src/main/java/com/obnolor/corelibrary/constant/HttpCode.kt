/*
 * Pairs each server status code with a message; RespBaseObserver compares response codes against
 * SUCCESS and both TOKEN_OVERDUE entries.
 */
package com.obnolor.corelibrary.constant

enum class HttpCode(val code: Int?, val msg: String) {

    SUCCESS(200, "请求成功"),

    EMPTY(10000, "请求成功"),

    TOKEN_FAILURE(604, "微信未授权"),

    FAIL(405,"失败"),

    NOREGIST(710,"微信未注册"),

    NO_USER(704,"用户不存在"),

    ERROR_MESSAGE(740,"用户不存在"),

    TOKEN_OVERDUE(700,"token过期"),

    TOKEN_OVERDUE_2(705,"token过期"),

    CAT_FOOD(708,"元不足")

}
