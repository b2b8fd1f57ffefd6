/*
 * Empty handler for float window dismissal, registered by FloatWindowCallbacks.
 */
package com.obnolor.module.chat.room.panel.activity

internal object FloatDismissCallback : () -> Unit{
    override fun invoke() {}
}
