/*
 * Fills an Anko alert with a confirm button that runs UserSeatApplyConfirm and a cancel button
 * that does nothing. It sets no message.
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class UserSeatApplyDialog(val  activity: AudioLiveActivity): (AlertBuilder<DialogInterface>) -> Unit{
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        //添加按钮
        builder.positiveButton("确定",UserSeatApplyConfirm(this))
        builder.negativeButton("取消",UserSeatApplyCancel)
    }
}
