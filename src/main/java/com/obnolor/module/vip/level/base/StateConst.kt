/*
 * Defines the theme categories, each pairing a string code from "0" to "3" with a display label.
 */
package com.obnolor.module.vip.level.base

class StateConst {

    // 主题类型
    enum class StateConstType(val code: String, val msg: String) {
        THEME_TYPE_AVATAR("0", "头像框"),
        THEME_TYPE_SEAT("1", "座位框"),
        THEME_TYPE_EFFECTS("2", "入场特效"),
        THEME_TYPE_HOME("3", "主页特效")
    }
}
