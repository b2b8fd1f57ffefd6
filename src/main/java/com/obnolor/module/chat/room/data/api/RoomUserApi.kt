/*
 * Declares Retrofit endpoints for managing a room and reading its user-facing data: editing room
 * details, switching the room on or off, setting its privacy code, reading the gift ranking,
 * collecting, reading a user's messages and placing an order. roomExtEdit, setRoomOnOff and
 * setRoomCovert all PUT to the same manage path, and roomRankList and getRoomList share the
 * ranking path. Only the body or query map therefore tells the server which change or listing is
 * wanted.
 */
package com.obnolor.module.chat.room.data.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface RoomUserApi {


    /**
     * 編輯房間資訊
     * 修改房间基本资料
     */
    @PUT("/api/netease/bc/manage")
    fun roomExtEdit(@Body req: RequestBody): Observable<String>


    /**
     * 取的房間送禮排行榜
     */
    @GET("/api/netease/bc/ranking")
    fun roomRankList(@QueryMap map: Map<String, Any?>): Observable<String>

    /**
     * 统一收单
     */
    @POST("/api/collect/bc/done")
    fun collectUser(@Body req: RequestBody): Observable<String>

    /**
     * 取的套用此交友類型房間
     */
    @GET("/api/netease/bc/ranking")
    fun getRoomList(@QueryMap req: Map<String, Any>): Observable<String>

    /**
     * 开关房
     */
    @PUT("/api/netease/bc/manage")
    fun setRoomOnOff(@Body req: RequestBody): Observable<String>

    /**
     * 设定房间隐私码
     */
    @PUT("/api/netease/bc/manage")
    fun setRoomCovert(@Body req: RequestBody): Observable<String>

    /**
     * 取的用戶留言
     */
    @GET("/api/room/bc/talk/user")
    fun getSeatUserInfo(@Query("memberId") memberId: String): Observable<String>

    /**
     * 照單下訂
     */
    @POST("/api/distribute/b/match")
    fun sendOrder(@Body req: RequestBody): Observable<String>


}
