/*
 * Adapts a Kotlin lambda to the NIM SDK Observer interface and passes each event straight to it.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.netease.nimlib.sdk.Observer

private class EventObserver(private val function: (Any) -> Unit) : Observer<Any> {
    override fun onEvent(t: Any) {
        function(t)
    }
}
