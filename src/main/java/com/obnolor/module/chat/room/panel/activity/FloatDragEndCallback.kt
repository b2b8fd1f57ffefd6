/*
 * Empty handler for the end of a float window drag.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View

internal object FloatDragEndCallback : (View) -> Unit{
    override fun invoke(view: View) {}
}
