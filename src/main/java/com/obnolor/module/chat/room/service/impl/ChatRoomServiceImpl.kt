/*
 * Implements ChatRoomService by turning each call's arguments into one ChatRoomApi request and
 * returning that request's Observable untouched, with no parsing, retries or thread choice. Every
 * method calls RetrofitClient.instance.create on each call instead of holding an API object, so
 * the class keeps no state of its own between calls. Arguments go out in one of three shapes: a
 * map wrapped by reqBody, a map handed to the API as it is, or a bare id. The shape each method
 * uses has to match the ChatRoomApi signature it calls.
 */
package com.obnolor.module.chat.room.service.impl

import com.obnolor.kt.baselibrary.common.ext.reqBody
import com.obnolor.kt.baselibrary.net.RetrofitClient
import com.obnolor.module.chat.room.data.api.ChatRoomApi
import com.obnolor.module.chat.room.service.ChatRoomService

import io.reactivex.Observable

import javax.inject.Inject

open class ChatRoomServiceImpl @Inject constructor() : ChatRoomService {
    override fun joinRoom(id: String): Observable<String> {
        // The room id goes under the key "id", the key most methods here use for the room.
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .joinRoom(reqBody(mapOf("id" to id)))
    }

    override fun getTalkList(id: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .getTalkList(id)
    }

    override fun refreshRole(id: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .refreshRole(id)
    }

    override fun exitRoom(id: String, isAdmin: Boolean): Observable<String> {
        // isAdmin is put in the map as a Boolean, unlike setUserRole, which sends its flag as
        // text.
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .exitRoom(reqBody(mapOf("id" to id, "isAdmin" to isAdmin)))
    }

    override fun getRoomInfo(id: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .getRoomInfo(id)
    }

    override fun roomCollect(roomId: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .roomCollect(reqBody(mapOf("id" to roomId)))
    }

    override fun closeSendOrderByRoomId(id: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .closeSendOrderByRoomId(reqBody(mapOf("id" to id)))
    }

    override fun upSeat(id: String, memberId: String, type: Int, serialId: String?): Observable<String> {
        // A mutable map lets serialId be added only when it has content; with serialId null or
        // empty, the body has just id, memberId and type.
        val map = mutableMapOf("id" to id, "memberId" to memberId, "type" to type)
        if (!serialId.isNullOrEmpty()) {
            map["serialId"] = serialId
        }
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .upSeat(reqBody(map))
    }

    override fun getInRoomDataById(id: String): Observable<String> {
        // The id is handed to the API directly, with no map or reqBody.
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .getInRoomDataById(id)
    }

    override fun getPersistenceList(id: String, type: Int): Observable<String> {
        // pageNum and pageSize are fixed at 1 and 6, and the map goes to the API without reqBody,
        // so repeated calls for one id and type request the same page.
        val map = mapOf("id" to id, "type" to type, "pageNum" to 1, "pageSize" to 6)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .getPersistenceList(map)
    }

    override fun onSeatApply(params: Map<String, Any>): Observable<String> {
        // params is wrapped as given, so the caller decides every key the seat application
        // carries.
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .onSeatApply(reqBody(params))
    }

    override fun downSeat(id: String, memberId: String, type: Int): Observable<String> {
        val map = mapOf("id" to id, "memberId" to memberId, "type" to type)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .downSeat(reqBody(map))
    }

    override fun selfDownSeat(id: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .selfDownSeat(reqBody(mapOf("id" to id)))
    }

    override fun getRoomWaitingCount(id: String): Observable<String> {
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .getRoomWaitingCount(id)
    }

    override fun userBannedById(roomId: String, memberId: String): Observable<String> {
        // The type code is fixed at 4 here and at 5 in userUnBannedById; the two bodies differ
        // only in that value.
        val map = mapOf("id" to roomId, "memberId" to memberId, "type" to 4)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .userBannedById(reqBody(map))
    }

    override fun userUnBannedById(roomId: String, memberId: String): Observable<String> {
        val map = mapOf("id" to roomId, "memberId" to memberId, "type" to 5)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .userUnBannedById(reqBody(map))
    }

    override fun setUserRole(id: String, operate: Int, memberId: String, value: Boolean): Observable<String> {
        // memberId is sent under "target", and the string template turns value into the text
        // "true" or "false" rather than a Boolean.
        val map = mapOf("id" to id, "operate" to operate, "target" to memberId, "value" to "$value")
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .setUserRole(reqBody(map))
    }

    override fun setUserForbadeWordsById(id: String, operate: Int, memberId: String, value: Boolean): Observable<String> {
        // Builds the same body shape as setUserRole; only the API method differs.
        val map = mapOf("id" to id, "operate" to operate, "target" to memberId, "value" to "$value")
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .setUserForbadeWordsById(reqBody(map))
    }

    override fun setSeatOperationBySerialId(roomId: String, serialId: String, type: Int): Observable<String> {
        val map = mapOf("id" to roomId, "serialId" to serialId, "type" to type)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .setSeatOperationBySerialId(reqBody(map))
    }

    override fun setUserStateAndRole(id: String, memberId: String, type: Int): Observable<String> {
        val map = mapOf("id" to id, "memberId" to memberId, "type" to type)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .setUserStateAndRole(reqBody(map))
    }

    override fun upDownSeatBySerialId(roomId: String, serialId: String, memberId: String, type: Int): Observable<String> {
        // Unlike upSeat, serialId cannot be null here, so only emptiness is checked before it is
        // added.
        val map = mutableMapOf("id" to roomId, "memberId" to memberId, "type" to type)
        if (serialId.isNotEmpty()) {
            map["serialId"] = serialId
        }
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .upDownSeatBySerialId(reqBody(map))
    }

    override fun hostSeatById(id: String, tag: String): Observable<String> {
        val map = mapOf("id" to id, "tag" to tag)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .hostSeatById(reqBody(map))
    }

    override fun roomScreenService(): Observable<String> {
        // Calls chatRoomHome on the API; the service and API names differ, and no arguments are
        // sent.
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .chatRoomHome()
    }

    override fun roomList(tag: String, pageNum: Int, pageSize: Int): Observable<String> {
        // The paging map goes to the API without reqBody, with pageNum and pageSize taken from the
        // caller.
        val map = mapOf("tag" to tag, "pageNum" to pageNum, "pageSize" to pageSize)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .roomList(map)
    }

    override fun createRoom(id: String): Observable<String> {
        val map = mapOf("id" to id)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .createRoom(reqBody(map))
    }

    override fun waitingList(id: String, type: String): Observable<String> {
        // type is already a String, and the map is passed without reqBody.
        val map = mapOf("id" to id, "type" to type)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .waitingList(map)
    }

    override fun deleteWaitUser(id: String, member: String): Observable<String> {
        // The parameter member is sent under the key "memberId".
        val map = mapOf("id" to id, "memberId" to member)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .deleteWaitUser(reqBody(map))
    }

    override fun cancelApply(id: String): Observable<String> {
        val map = mapOf("id" to id)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .cancelApply(reqBody(map))
    }

    override fun removeAllSeat(roomId: String): Observable<String> {
        val map = mapOf("id" to roomId)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .removeAllSeat(reqBody(map))
    }

    override fun removeAllWait(roomId: String, type: Int): Observable<String> {
        // Same body as removeAllSeat plus the caller's type.
        val map = mapOf("id" to roomId, "type" to type)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .removeAllWait(reqBody(map))
    }

    override fun clearScreenById(roomId: String): Observable<String> {
        val map = mapOf("id" to roomId)
        return RetrofitClient.instance.create(ChatRoomApi::class.java)
            .clearScreenById(reqBody(map))
    }

}
