/*
 * Empty handler for the float window's creation result, registered by FloatWindowCallbacks.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View

internal object FloatCreateResultCallback : (Boolean, String?, View?) -> Unit{
    override fun invoke(isCreated: Boolean, message: String?, view: View?) {}
}
