/*
 * Removes the listener's join animation view using CommonViewUtils, posted once the animation
 * ends.
 */
package com.obnolor.module.chat.room.panel.activity

import com.obnolor.kt.baselibrary.ui.CommonViewUtils

internal class JoinAnimateRemoveRunnable(private val listener: JoinAnimationListener) : Runnable{
    override fun run() {
        CommonViewUtils.removeView(listener.animateView)
    }
}
