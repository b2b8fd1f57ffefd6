/*
 * When confirmed, asks the activity's presenter to close the send order.
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

internal  class SendOrderConfirm(private val  dialog: SendOrderDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // 关闭秒示指令
        dialog.activity.mPresenter.closeSendOrder()
    }
}
