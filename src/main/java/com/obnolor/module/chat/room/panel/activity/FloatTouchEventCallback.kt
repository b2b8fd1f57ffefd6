/*
 * Empty handler for touch events on the float window.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.MotionEvent
import android.view.View

internal object FloatTouchEventCallback : (View, MotionEvent) -> Unit{
    override fun invoke(view: View, event: MotionEvent) {}
}
