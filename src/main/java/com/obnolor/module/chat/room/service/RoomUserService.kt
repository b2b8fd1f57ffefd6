/*
 * Declares room and member calls for rankings, collecting members, room editing and display
 * settings, room lists, sending orders and seat user info, each returning the raw response as an
 * Observable.
 */
package com.obnolor.module.chat.room.service

import io.reactivex.Observable

interface RoomUserService {
    /**
     * Takes a free-form map, so the caller chooses every request field.
     */
    fun roomRankList(map: Map<String, Any>): Observable<String>
    //收藏与取消收藏
    fun collectUser(memberId: String): Observable<String>
    fun roomExtEdit(map: Map<String, Any>, roomId: String): Observable<String>
    //房间列表
    fun getRoomList(tag: String, state: String): Observable<String>
    //房间上下展示设置
    fun setRoomOnOff(show: String, roomId: String): Observable<String>
    //房间背景
    fun setRoomCovert(image: String, roomId: String): Observable<String>
    fun roomEdit(key: String, name: String, roomId: String): Observable<String>
    fun sendOrder(map: Map<String, Any>): Observable<String>
    fun getSeatUserInfo(memberId: String): Observable<String>
}
