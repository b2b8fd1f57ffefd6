/*
 * Holds one user theme record; every field has a default, so an instance can be built with no
 * arguments.
 */
package com.obnolor.module.chat.room.entities

data class EaseVoiceUserTheme(
    val expire: String = "",
    val image: String = "",
    val expired: String? = null,
    val id: Int? = null,
    val link: String = "",
    val memberId: String = "",
    val messageBox: String = "",
    val methodName: String = "",
    val name: String = "",
    val open: String = "",
    val state: String = "",
    val subtype: String = "",
    val type: String = ""
)
