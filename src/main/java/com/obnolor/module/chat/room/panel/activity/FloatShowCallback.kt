/*
 * Empty handler for the float window being shown.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View

internal object FloatShowCallback : (View) -> Unit{
    override fun invoke(view: View) {}
}
