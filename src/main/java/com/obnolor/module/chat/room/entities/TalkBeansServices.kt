/*
 * Mutable holder for one service entry, in which every field, prices included, is a String that
 * defaults to empty.
 */
package com.obnolor.module.chat.room.entities

data class TalkBeansServices(
    var id: String = "",
    var name: String = "",
    var pic: String = "",
    var unit: String = "",
    var rank: String = "",
    var unitText: String = "",
    var amtPrice: String = "",
    var catPrice: String = ""
)
