/*
 * Holds one banner entry as five non-null string fields, each with a default value.
 */
package com.obnolor.module.chat.room.data.protocol

data class ChatRoomBanner(
    val id: String = "",
    val url: String = "",
    val pic: String = "",
    val type: String = "",
    val name: String = ""
)
