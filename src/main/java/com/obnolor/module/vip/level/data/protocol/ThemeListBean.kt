/*
 * Holds one theme list entry with mutable fields. The last four fields have defaults, so callers
 * may omit them when constructing an entry.
 */
package com.obnolor.module.vip.level.data.protocol

data class ThemeListBean(
    var id: String,
    var tag: String,
    var name: String,
    var method: String,
    var image: String,
    var expire: String,
    var link: String,
    var methodName: String,
    var messageBox: String,
    var remove: String? = "",
    var isSelect: Boolean = false,
    var type: String? = "",
    var icon: String? = ""
)
