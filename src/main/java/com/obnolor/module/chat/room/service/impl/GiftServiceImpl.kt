/*
 * Implements GiftService by building one GiftRoomApi request per call from
 * RetrofitClient.instance.create and returning its Observable of raw response text unchanged.
 */
package com.obnolor.module.chat.room.service.impl

import com.obnolor.kt.baselibrary.common.ext.reqBody
import com.obnolor.kt.baselibrary.net.RetrofitClient
import com.obnolor.module.chat.room.data.api.GiftRoomApi
import com.obnolor.module.chat.room.service.GiftService

import io.reactivex.Observable

import javax.inject.Inject

class GiftServiceImpl @Inject constructor() : GiftService {

    override fun giveGift(id: String, memberId: List<String>, num: String, roomOrTrendId: String, type: Int): Observable<String> {
        return RetrofitClient.instance.create(GiftRoomApi::class.java)
            .giveGift(reqBody(mapOf("id" to id, "memberId" to memberId, "num" to num, "roomOrTrendId" to roomOrTrendId, "giveType" to type, "type" to 0)))
    }

    override fun giftCategory(type: Int): Observable<String> {
        return RetrofitClient.instance.create(GiftRoomApi::class.java)
            .giftCategory(type)
    }

    override fun giftSelectNumber(): Observable<String> {
        return RetrofitClient.instance.create(GiftRoomApi::class.java)
            .giftSelectNumber()
    }

    override fun roomUsers(roomId: String): Observable<String> {
        return RetrofitClient.instance.create(GiftRoomApi::class.java)
            .roomUsers(roomId)
    }

    override fun getGift(roomId: String): Observable<String> {
        // Here the room id is keyed "roomId", not "id" as in ChatRoomServiceImpl.
        val map = mapOf("roomId" to roomId)
        return RetrofitClient.instance.create(GiftRoomApi::class.java)
            .getGift(reqBody(map))
    }

    override fun getDiamondCount(): Observable<String> {
        return RetrofitClient.instance.create(GiftRoomApi::class.java)
            .getDiamondCount()
    }
}
