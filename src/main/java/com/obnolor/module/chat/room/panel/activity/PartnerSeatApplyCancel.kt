/*
 * Cancel handler for the partner seat dialog; it does nothing when pressed.
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

internal object PartnerSeatApplyCancel : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) {
    }

}
