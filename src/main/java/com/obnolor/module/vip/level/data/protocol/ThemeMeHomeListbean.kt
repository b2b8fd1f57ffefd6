/*
 * Holds one theme record as a mutable data class compared by value.
 */
package com.obnolor.module.vip.level.data.protocol

/**
 * Only isSelect and icon have defaults; icon alone may be null.
 */
data class ThemeMeHomeListbean(
    var expire: String,
    var expired: String,
    var id: String,
    var image: String,
    var link: String,
    var memberId: String,
    var messageBox: String,
    var method: String,
    var methodName: String,
    var name: String,
    var open: String,
    var state: String,
    var subtype: String,
    var tag: String,
    var isSelect: Boolean = false,
    var icon: String? = ""
)
