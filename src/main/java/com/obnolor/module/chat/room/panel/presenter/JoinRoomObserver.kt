/*
 * Handles the join-room response. On success it has the presenter reload room state, waiting
 * count, seat list and persistence list, then starts the view's free-gift countdown. An error with
 * code 780 shows a confirm dialog whose button finishes the view, and any other code only reaches
 * BaseObserver.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.kt.baselibrary.rx.BaseObserver
import org.jetbrains.anko.alert

class JoinRoomObserver(private val presenter: AudioLivePresenter) : BaseObserver<String>() {
    //加入房间
    override fun onSuccess(data: JSONObject, msg: String?) {
        presenter.refreshInRoomState()
        presenter.roomWaitCount()
        presenter.refreshSeatList()
        presenter.refreshPersistenceList()
        presenter.mView.countDownTimeGift()
    }

    override fun onErr(code: Int?, message: String?) {
        super.onErr(code, message)
        when(code){
            780 -> {
                message?.let {
                    // With a null message no dialog appears, so the screen stays open.
                    presenter.mView.alert(message){
                        positiveButton("确认") {
                            presenter.mView.finish()
                        }
                    }.show()
                }
            }
        }
    }
}
