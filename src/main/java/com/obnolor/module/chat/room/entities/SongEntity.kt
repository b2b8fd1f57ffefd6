package com.obnolor.module.chat.room.entities

/**
 * A music file found on the device (ScanMusicUtils): its title, singer, path, length in
 * milliseconds and size in bytes.
 */
data class SongEntity(
    var song: String? = null,
    var singer: String? = null,
    var path: String? = null,
    var duration: Long? = null,
    var size: Long? = null
)
