/*
 * Empty handler for the float window being hidden.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View

internal object FloatHideCallback : (View) -> Unit{
    override fun invoke(view: View) {}
}
