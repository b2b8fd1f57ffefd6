/*
 * Declares Retrofit endpoints for gifts. They list gift categories by an Int type, read system
 * gifts, claim free gifts, send a gift to another user, read the diamond count available to give,
 * and list the users of a room by id. Each method returns an Observable<String> that performs its
 * request only when subscribed, and the caller parses the text.
 */
package com.obnolor.module.chat.room.data.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
interface GiftRoomApi {

    /**
     * 取得所有禮物類別
     */
    @GET("/api/giving/b/getGivingList")
    fun giftCategory(@Query("type") type: Int): Observable<String>

    /**
     * 取得系統禮物資訊
     */
    @GET("/api/giving/b/givingList")
    fun giftSelectNumber(): Observable<String>


    /**
     * 獲取象牙水晶
     */
    @POST("/api/giving/b/freeGiving")
    fun getGift(@Body req: RequestBody): Observable<String>

    /**
     * 給其他用戶送禮物
     */
    @POST("/api/giving/b/givingAway")
    fun giveGift(@Body req: RequestBody): Observable<String>

    /**
     * 取得可贈送象牙水晶
     */
    @GET("/api/giving/b/findDia")
    fun getDiamondCount(): Observable<String>


    /**
     * 取得房間ID所有用戶
     */
    @GET("/api/giving/bc/list/user")
    fun roomUsers(@Query("id") id: String): Observable<String>
}
