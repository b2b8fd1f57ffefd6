package com.obnolor.module.vip.level.data.protocol

/**
 * A theme type tab from /api/member/theme/ano/navigate: type is the StateConst code ("0" to "3"),
 * hidden tabs are not shown, and check marks the selected tab (kept on the client).
 */
data class ThemeTitleBean(
    var id: String? = "",
    var name: String? = "",
    var type: String = "",
    var hidden: Boolean = false,
    var check: Boolean = false
) {
    // ThemeMeDelegate and ThemeItemAdapter read the same flag as isCheck.
    var isCheck: Boolean
        get() = check
        @JvmName("setIsCheck") set(value) { check = value }
}
