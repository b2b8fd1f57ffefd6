/*
 * When confirmed, asks the activity's presenter to apply for a seat, passing the SEAT_BOSS_SPEAKER
 * code as a string.
 */
package com.obnolor.module.chat.room.panel.activity

import android.content.DialogInterface

import com.obnolor.module.chat.room.emnus.VoiceConstant

internal  class UserSeatApplyConfirm(private val  dialog: UserSeatApplyDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        //申请连麦
        dialog.activity.mPresenter.selfSeatApply(VoiceConstant.VoiceSpeaker.SEAT_BOSS_SPEAKER.code.toString())
    }

}
