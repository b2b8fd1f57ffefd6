/*
 * Pairs nullable distributeID and distributeTime strings, with no defaults for either.
 */
package com.obnolor.module.chat.room.data.protocol

data class DispatchInfo(
    var distributeID: String?,
    var distributeTime: String?
)
