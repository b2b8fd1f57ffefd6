/*
 * Opens the user profile page for the given member id through ARouter.
 */
package com.obnolor.module.chat.room.panel.activity

import com.alibaba.android.arouter.launcher.ARouter

internal class LinkToUserAction(private val memberId: String) : () -> Unit{
    override fun invoke() {
        ARouter.getInstance().build("/member/user/profile").withString("memberId", memberId).navigation()
    }
}
