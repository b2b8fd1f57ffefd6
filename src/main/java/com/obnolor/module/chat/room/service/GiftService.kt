/*
 * Declares the gift calls: sending to one or more members, categories, selectable counts, room
 * users, a room's gifts and the diamond count, each returning raw text as an Observable.
 */
package com.obnolor.module.chat.room.service

import io.reactivex.Observable

interface GiftService {
    //赠送礼物
    fun giveGift(
        id: String,
        memberId: List<String>,
        num: String,
        roomOrTrendId: String,
        type: Int
    ): Observable<String>

    fun giftCategory(type: Int): Observable<String>

    fun giftSelectNumber(): Observable<String>

    fun roomUsers(roomId: String): Observable<String>

    fun getGift(roomId: String): Observable<String>

    fun getDiamondCount(): Observable<String>
}
