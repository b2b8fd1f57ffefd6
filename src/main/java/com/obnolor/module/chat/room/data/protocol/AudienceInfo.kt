/*
 * Holds one audience entry: a required id, a mutable close flag that defaults to false, and an
 * optional order.
 */
package com.obnolor.module.chat.room.data.protocol

data class AudienceInfo(
    var close : Boolean = false,
    var id: String,
    var order: Int? = null
)
