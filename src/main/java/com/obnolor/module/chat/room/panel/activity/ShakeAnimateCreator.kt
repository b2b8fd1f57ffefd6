/*
 * Returns a new ShakeAnimate on every call.
 */
package com.obnolor.module.chat.room.panel.activity

import com.obnolor.kt.baselibrary.common.ShakeAnimate

internal object ShakeAnimateCreator : () -> ShakeAnimate{
    override fun invoke(): ShakeAnimate = ShakeAnimate()
}
