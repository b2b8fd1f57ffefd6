/*
 * Creates a new LoudSpeaker on the application context on every call.
 */
package com.obnolor.module.chat.room.panel.activity

import com.obnolor.corelibrary.app.AppConf
import com.obnolor.kt.baselibrary.utils.LoudSpeaker

internal object LoudSpeakerCreator : () -> LoudSpeaker{
    override fun invoke(): LoudSpeaker {
        return LoudSpeaker(AppConf.getApplication())
    }
}
