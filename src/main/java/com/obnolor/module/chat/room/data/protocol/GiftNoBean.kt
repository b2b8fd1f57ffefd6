/*
 * Immutable name and num pair, where num is held as a String.
 */
package com.obnolor.module.chat.room.data.protocol

data class GiftNoBean(val name: String, val num: String)
