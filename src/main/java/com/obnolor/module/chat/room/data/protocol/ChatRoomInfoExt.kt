/*
 * Holds mutable chat room extras; every field defaults to an empty string except show ("0"), and
 * only backdrop is nullable.
 */
package com.obnolor.module.chat.room.data.protocol

data class ChatRoomInfoExt(
    var notice: String = "",
    var broadcast: String = "",
    var image: String = "",
    var welcome: String = "",
    var show: String = "0",
    var backdrop: String? = "",
    var heat: String = ""
)
