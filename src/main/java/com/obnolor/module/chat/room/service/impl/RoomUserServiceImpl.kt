/*
 * Builds request payloads for chat-room user actions and passes each to the matching RoomUserApi
 * call, returning that call's Observable of the raw response string. Every method gets a fresh API
 * proxy from RetrofitClient.instance.create, and no state is kept between calls.
 */
package com.obnolor.module.chat.room.service.impl

import com.obnolor.kt.baselibrary.common.ext.reqBody
import com.obnolor.kt.baselibrary.net.RetrofitClient
import com.obnolor.module.chat.room.data.api.RoomUserApi
import com.obnolor.module.chat.room.service.RoomUserService
import io.reactivex.Observable
import javax.inject.Inject

class RoomUserServiceImpl @Inject constructor(): RoomUserService {
    /**
     * Tag and state go to the API in a plain two-entry map, without passing through reqBody.
     */
    override fun getRoomList(tag: String, state: String): Observable<String> =
        RetrofitClient.instance.create(RoomUserApi::class.java).getRoomList(mapOf(Pair("tag", tag), Pair("state", state)))

    override fun collectUser(memberId: String): Observable<String> = RetrofitClient.instance.create(RoomUserApi::class.java).collectUser(reqBody(mapOf(Pair("id", memberId))))

    override fun getSeatUserInfo(memberId: String): Observable<String> = RetrofitClient.instance.create(RoomUserApi::class.java).getSeatUserInfo(memberId)

    /**
     * The show flag is nested as an ext object beside a top-level roomId; setRoomCovert builds the
     * same shape with image in place of show.
     */
    override fun setRoomOnOff(show: String, roomId: String): Observable<String> {
        val map = HashMap<String, Any>()
        val ext = HashMap<String, Any>()
        ext["show"] = show
        map["ext"] = ext
        map["roomId"] = roomId

        return RetrofitClient.instance.create(RoomUserApi::class.java).setRoomOnOff(reqBody(map))
    }

    override fun setRoomCovert(image: String, roomId: String): Observable<String> {
        val map = HashMap<String, Any>()
        val ext = HashMap<String, Any>()
        ext["image"] = image
        map["ext"] = ext
        map["roomId"] = roomId

        return RetrofitClient.instance.create(RoomUserApi::class.java).setRoomCovert(reqBody(map))
    }

    /**
     * The caller's map becomes the ext object as is, so every key in it is sent nested under ext.
     */
    override fun roomExtEdit(map: Map<String, Any>, roomId: String): Observable<String> {
        val hashMap = HashMap<String, Any>()
        hashMap["ext"] = map
        hashMap["roomId"] = roomId

        return RetrofitClient.instance.create(RoomUserApi::class.java).roomExtEdit(reqBody(hashMap))
    }

    /**
     * Unlike roomExtEdit, the caller's key sits at the top level next to roomId but goes to the
     * same roomExtEdit endpoint; a key of "roomId" is overwritten by the next line.
     */
    override fun roomEdit(key: String, name: String, roomId: String): Observable<String> {
        val hashMap = HashMap<String, Any>()
        hashMap[key] = name
        hashMap["roomId"] = roomId
        return RetrofitClient.instance.create(RoomUserApi::class.java).roomExtEdit(reqBody(hashMap))
    }

    override fun sendOrder(map: Map<String, Any>): Observable<String> = RetrofitClient.instance.create(RoomUserApi::class.java).sendOrder(reqBody(map))

    /**
     * Like getRoomList, the map is passed as is rather than through reqBody.
     */
    override fun roomRankList(map: Map<String, Any>): Observable<String> = RetrofitClient.instance.create(RoomUserApi::class.java).roomRankList(map)
}
