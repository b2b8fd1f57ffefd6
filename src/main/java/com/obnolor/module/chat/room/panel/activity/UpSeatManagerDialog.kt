/*
 * Sets a message asking the user to confirm taking the host seat. It then adds a confirm button
 * that runs UpSeatConfirm and a cancel button that does nothing.
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class UpSeatManagerDialog(val  activity: AudioLiveActivity): (AlertBuilder<DialogInterface>) -> Unit{
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        //显示详细信息
        builder.setMessage("请确认上主持人麦吗")
        //添加按钮
        builder.positiveButton("确认",UpSeatConfirm(this))
        builder.negativeButton("取消",UpSeatCancel)
    }
}
