package com.obnolor.module.chat.room.model

import com.netease.nimlib.sdk.avchat.AVChatStateObserver

/**
 * An AV chat state observer that ignores every event; subclasses override the ones they want
 * (AudioLivePresenter: the speaker reports).
 */
open class SimpleAVChatStateObserver : AVChatStateObserver {

    override fun onJoinedChannel(code: Int, audioFile: String?, videoFile: String?, elapsed: Int) {
    }

    override fun onLeaveChannel() {
    }

    override fun onUserJoined(account: String?) {
    }

    override fun onUserLeave(account: String?, event: Int) {
    }

    override fun onReportSpeaker(speakers: MutableMap<String, Int>, mixedEnergy: Int) {
    }

    override fun onAudioMixingFinished() {
    }
}
