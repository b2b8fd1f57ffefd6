/*
 * Registers the shared no-op handler objects for every float window event on the EasyFloat
 * callback builder. Those events therefore do nothing here; to react to one, change its matching
 * handler object.
 */
package com.obnolor.module.chat.room.panel.activity

import com.lzf.easyfloat.interfaces.FloatCallbacks

internal object FloatWindowCallbacks : (FloatCallbacks.Builder) -> Unit{
    override fun invoke(builder: FloatCallbacks.Builder) {
        builder.createResult(FloatCreateResultCallback)
        builder.show(FloatShowCallback)
        builder.hide(FloatHideCallback)
        builder.dismiss(FloatDismissCallback)
        builder.touchEvent(FloatTouchEventCallback)
        builder.drag(FloatDragCallback)
        builder.dragEnd(FloatDragEndCallback)
    }
}
