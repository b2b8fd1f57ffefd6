/*
 * Holds a theme record; every field is nullable and defaults to an empty string, so it can be
 * built with no arguments.
 */
package com.obnolor.module.vip.level.data.protocol

data class ThemeMeListBean(
    var id: String? = "",
    var tag: String? = "",
    var name: String? = "",
    var method: String? = "",
    var image: String? = "",
    var expire: String? = "",
    var link: String? = "",
    var methodName: String? = "",
    var messageBox: String? = ""
)
