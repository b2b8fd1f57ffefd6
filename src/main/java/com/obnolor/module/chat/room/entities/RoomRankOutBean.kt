/*
 * Wraps a room ranking; each part defaults to null when absent.
 */
package com.obnolor.module.chat.room.entities

data class RoomRankOutBean(
    val nextTime: String? = null,
    val prev: RoomRankPrevBean? = null,
    val value: RankCurrentBean? = null,
    val list: List<RoomRankListBean>? = null
)
