/*
 * Declares the MVP contract for the voice chat room screen: View holds the UI callbacks, and
 * Presenter holds the room, seat, gift and moderation actions. Many Presenter actions have a
 * matching View method for showing their outcome, such as refreshSeatList with initSeatList,
 * roomWaitCount with setWaitingCount, and refreshPersistenceList with showUserPersistenceList.
 * Nothing in Presenter refers to a View, so an implementer has to keep its own reference to the
 * screen. Several actions take plain String or Int type codes, so callers must pass values the
 * implementation understands.
 */
package com.obnolor.module.chat.room.panel.contract

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
import com.obnolor.kt.baselibrary.persenter.view.BaseView
import com.obnolor.module.chat.room.data.protocol.RoomCurrentUser
import com.obnolor.module.chat.room.emnus.SeatOperationEnum
import com.obnolor.module.chat.room.entities.ApplyUsers
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt
import com.obnolor.module.chat.room.entities.ChatRoomUsers
import com.obnolor.module.chat.room.entities.EaseVoiceUser

/**
 * Nests both sides so they are referenced as AudioLiveContract.View and
 * AudioLiveContract.Presenter.
 */
interface AudioLiveContract {
    /**
     * Callers may omit the defaults on hideRoom and showWaitingList. Kotlin does not let an
     * override declare its own default values, so an implementing screen keeps these.
     */
    interface View : BaseView {
        /**
         * 显示房间设置
         */
        fun showRoomSetting()

        /**
         * 联系该用户
         */
        fun linkToUser(memberId: String)

        /**
         * 设置房间基本信息
         */
        fun setupRoomInfo(info: ChatRoomInfo)

        /**
         * 初始化当前用户面板
         */
        fun refreshSelfView(selfData: RoomCurrentUser)

        /**
         * 用户打开音乐列表
         */
        fun showMusicList()

        /**
         * 初始化麦位列表
         */
        fun initSeatList(houseOwner: EaseVoiceUser?, talkerUserList: List<EaseVoiceUser>)

        /**
         * 设置等待上麦人员数
         */
        fun setWaitingCount(count: String)

        /**
         * 加载房间背景
         */
        fun loadChatRoomBackground(url: String)

        /**
         * 显示toast
         */
        fun showToast(text: String)

        /**
         * 判断是否是收藏房间，并更新收藏图标
         */
        fun isCollectRoom(isCollect: Boolean)

        /**
         * 弹出房间成员列表
         */
        fun showRoomMember()

        /**
         * 送礼动画
         */
        fun showGift(url: String)

        /**
         * 房主音浪
         */
        fun hostWaveStart()

        /**
         * 上下麦/切麦动画
         */
        fun startAnimation(messageExt: ChatRoomMessageExt)

        /**
         * 免费礼物倒计时
         */
        fun countDownTimeGift()

        /**
         * 语音房间欢迎语
         */
        fun showWelcome(message: String)

        /**
         * 刷新禁麦，禁言状态
         */
        fun checkSpeak()

        /**
         * 显示用户禁麦，禁言持久列表
         */
        fun showUserPersistenceList(chatRoomUsers: List<ChatRoomUsers>)

        /**
         * 底部插入消息
         */
        fun bottomInsertMsg(chatRoomMessageExt: ChatRoomMessageExt)

        /**
         * 进房间动画
         */
        fun joinAnimation(messageExt: ChatRoomMessageExt)

        /**
         * 退出房间消失
         */
        fun hideRoom(call: () -> Unit = {})

        /**
         * 显示上麦等待列表
         */
        fun showWaitingList(seatId: String = "")

        /**
         * 应用唤醒
         */
        fun appWakeUp()
    }

    /**
     * Observer setup and teardown go through registerObserver, and final cleanup goes through
     * destroyPresenter. The owning screen must call these itself, because no lifecycle is attached
     * here.
     */
    interface Presenter {
        /**
         * 刷新房间信息
         */
        fun refreshRoomInfo()

        /**
         * 刷新房间内概要信息
         */
        fun refreshInRoomState()

        /**
         * 角色刷新
         */
        fun refreshRole(id: String)

        /**
         * 刷新麦位列表
         */
        fun refreshSeatList()

        /**
         * 等待上麦
         */
        fun roomWaitCount()

        /**
         * 检查会话收藏
         */
        fun checkRoomCollect(id: String)

        /**
         * 房主上下麦
         */
        fun hostSeat(tag: String)

        /**
         * 退出聊天室
         */
        fun exitRoom()

        /**
         * 注册、销毁观察者
         */
        fun registerObserver(register: Boolean)

        /**
         * 刷新持久列表
         */
        fun refreshPersistenceList()

        /**
         * 取消发送礼物
         */
        fun closeSendOrder()

        /**
         * 免费礼物
         */
        fun getFreeGift()

        /**
         * 销毁Presenter
         */
        fun destroyPresenter()

        /**
         * 处理管理员操作
         */
        fun userOnSendMessage(item: EaseVoiceUser)
        /**
         * Together with userOnSendMessage above, these form on/off pairs: send message on and off,
         * ban and unban, and seat up and down. Each one receives the whole EaseVoiceUser.
         */
        fun userOffSendMessage(item: EaseVoiceUser)
        fun userBanned(item: EaseVoiceUser)
        fun userUnBanned(item: EaseVoiceUser)
        fun userUpSeatById(item: EaseVoiceUser)
        fun userDownSeatById(item: EaseVoiceUser)
        /**
         * Unlike the calls above, this one takes only a memberId, and isAdmin gives the admin
         * state being requested.
         */
        fun setUserAdminById(memberId: String, isAdmin: Boolean)

        /**
         * 用户自己下麦
         */
        fun selfSeatDown()

        /**
         * 房间麦位操作
         */
        fun roomSeatOperation(type: Int)

        /**
         * 同意用户上麦
         */
        fun agreeOnSeat(user: ApplyUsers)

        /**
         * 设置持久禁言、禁麦
         */
        fun setUserPersistence(item: EaseVoiceUser)

        /**
         * 麦位操作
         */
        fun seatOperation(serialId: String,type: Int)

        /**
         * 申请上麦
         */
        fun selfSeatApply(type: String)

        /**
         * 自由上麦
         */
        fun selfUpSeatById(item: EaseVoiceUser)

        /**
         * 自由上麦
         */
        fun selfUpSeatById(item: EaseVoiceUser?,type:String)

        /**
         * 管理员上麦
         */
        fun adminUpSeatById(item: EaseVoiceUser)

        /**
         * 按操作类型处理麦位操作
         */
        fun switchSeatOperation(itemEnum: SeatOperationEnum, item: EaseVoiceUser)
    }
}
