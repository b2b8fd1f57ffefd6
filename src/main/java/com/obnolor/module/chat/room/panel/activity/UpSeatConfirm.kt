/*
 * When confirmed, asks the presenter to take the host seat, always passing "0".
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

internal  class UpSeatConfirm(private val  dialog: UpSeatManagerDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        //上主持人麦
        dialog.activity.mPresenter.hostSeat("0")
    }
}
