/*
 * Declares the room operations the chat module calls: joining and leaving, seats and the seat
 * queue, member roles and muting, room lists and room creation. Every method takes plain ids or
 * codes and returns an RxJava Observable of the raw response text, so callers parse the result and
 * pick threads themselves. ChatRoomServiceImpl fills each method with a single ChatRoomApi
 * request.
 */
package com.obnolor.module.chat.room.service

import io.reactivex.Observable

interface ChatRoomService {
    //加入房间
    fun joinRoom(id: String): Observable<String>

    //获取聊天列表
    fun getTalkList(id: String): Observable<String>

    //刷新用户的身份
    fun refreshRole(id: String): Observable<String>

    //退出房间
    fun exitRoom(id: String, isAdmin: Boolean): Observable<String>

    //获取房间信息
    fun getRoomInfo(id: String): Observable<String>

    //房间收藏
    fun roomCollect(roomId: String): Observable<String>

    //关闭房间派单
    fun closeSendOrderByRoomId(id: String): Observable<String>

    //上麦
    fun upSeat(id: String, memberId: String, type: Int, serialId: String?): Observable<String>

    /**
     * Fetches the in-room data for a room; the implementation passes the id straight to the API
     * without building a body.
     */
    fun getInRoomDataById(id: String): Observable<String>

    /**
     * The implementation fixes the page at number 1 with size 6, so type is the only filter a
     * caller controls.
     */
    fun getPersistenceList(id: String, type: Int): Observable<String>
    //申请上麦
    fun onSeatApply(params: Map<String, Any>): Observable<String>

    //下麦
    fun downSeat(id: String, memberId: String, type: Int): Observable<String>
    //自己下麦
    fun selfDownSeat(id: String): Observable<String>
    //获取房间申请总数
    fun getRoomWaitingCount(id: String): Observable<String>
    //用户禁言
    fun userBannedById(roomId: String, memberId: String): Observable<String>

    //用户禁言取消
    fun userUnBannedById(roomId: String, memberId: String): Observable<String>
    //设置用户的身份信息
    fun setUserRole(id: String, operate: Int, memberId: String, value: Boolean): Observable<String>
    //设置用户禁言
    fun setUserForbadeWordsById(id: String, operate: Int, memberId: String, value: Boolean): Observable<String>

    /**
     * Acts on a seat named by its serial id rather than by member, with type sent unchanged.
     */
    fun setSeatOperationBySerialId(roomId: String, serialId: String, type: Int): Observable<String>

    fun setUserStateAndRole(id: String, memberId: String, type: Int): Observable<String>

    /**
     * An empty serialId is left out, so the request then carries only id, memberId and type.
     */
    fun upDownSeatBySerialId(roomId: String, serialId: String, memberId: String, type: Int): Observable<String>
    //主持上下麦
    fun hostSeatById(id: String, tag: String): Observable<String>
    /**
     * 首页房间列表服务
     */
    fun roomScreenService(): Observable<String>

    /**
     * Unlike getPersistenceList, the caller chooses both page number and page size.
     */
    fun roomList(tag: String, pageNum: Int, pageSize: Int): Observable<String>
    //创建房间
    fun createRoom(id: String): Observable<String>

    /**
     * type is a String here, while removeAllWait takes an Int.
     */
    fun waitingList(id: String, type: String): Observable<String>

    fun deleteWaitUser(id: String, member: String): Observable<String>

    fun cancelApply(id: String): Observable<String>

    fun removeAllSeat(roomId: String): Observable<String>

    fun removeAllWait(roomId: String, type: Int): Observable<String>

    fun clearScreenById(roomId: String): Observable<String>
}
