package com.obnolor.kt.baselibrary.utils

import android.content.Context
import android.media.AudioManager
import com.obnolor.corelibrary.app.AppConf

/**
 * Switches the call audio between the loudspeaker and the earpiece (receiver).
 */
class LoudSpeaker(context: Context = AppConf.getApplication()) {

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** True while the audio plays through the loudspeaker. */
    fun isSpeak(): Boolean = audioManager.isSpeakerphoneOn

    /**
     * Loudspeaker when speak is true, earpiece otherwise; the audio is put in call mode so the
     * switch applies to the voice stream.
     */
    fun setAudioToStreamType(speak: Boolean) {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = speak
    }
}
