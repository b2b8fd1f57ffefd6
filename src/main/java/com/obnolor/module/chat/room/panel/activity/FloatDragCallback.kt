/*
 * Empty handler for float window drag moves, registered by FloatWindowCallbacks.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.MotionEvent
import android.view.View

internal object FloatDragCallback : (View, MotionEvent) -> Unit{
    override fun invoke(view: View, event: MotionEvent) {}
}
