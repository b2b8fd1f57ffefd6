/*
 * Fills an Anko alert with a confirm button that runs SendOrderConfirm and a cancel button that
 * does nothing. No message is set here.
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class SendOrderDialog (val  activity: AudioLiveActivity): (AlertBuilder<DialogInterface>) -> Unit{
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton("确认",SendOrderConfirm(this))
        builder.negativeButton("取消",SendOrderCancel)
    }
}
