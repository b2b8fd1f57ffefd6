/*
 * Mutable id-and-name pair whose defaults let it be built without arguments.
 */
package com.obnolor.module.chat.room.util

data class PickerViewData(
        var id: Int = 0,
        var name: String = ""
)
