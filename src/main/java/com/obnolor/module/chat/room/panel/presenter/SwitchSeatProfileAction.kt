/*
 * Opens a user's profile page through ARouter, passing the seat user's userInfo.memberId as the
 * "memberId" extra.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.obnolor.module.chat.room.entities.EaseVoiceUser

private class SwitchSeatProfileAction(private val item: EaseVoiceUser) : () -> Unit {
    override fun invoke() {
        ARouter.getInstance().build("/member/user/profile").withString("memberId", item.userInfo.memberId).navigation()
    }
}
