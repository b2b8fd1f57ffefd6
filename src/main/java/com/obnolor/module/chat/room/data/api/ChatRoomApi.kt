/*
 * Declares the Retrofit endpoints for chat rooms. They cover listing, creating, joining and
 * leaving rooms, seat applications and the waiting queue, and moving users on and off seats. They
 * also cover microphone and user actions, roles, muting, clearing seats or the screen, and closing
 * a dispatched order. Every method returns an RxJava Observable<String>, so the caller parses the
 * response text, and no request is sent until that Observable is subscribed. Write calls take a
 * prebuilt okhttp3 RequestBody, so its builder decides the JSON shape and content type. Reads pass
 * an id or a query map.
 */
package com.obnolor.module.chat.room.data.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ChatRoomApi {

    /**
     * 取得所有聊天室類型標籤
     */
    @GET("api/easemob/ano/label")
    fun chatRoomHome(): Observable<String>

    /**
     * 房间列表
     */
    @GET("/api/netease/bc/room/list")
    fun roomList(@QueryMap req: Map<String, Any>): Observable<String>


    /**
     * 创建房间
     */
    @POST("/api/netease/b/room/chat/create")
    fun createRoom(@Body req: RequestBody): Observable<String>

    /**
     * 进入房间
     */
    @POST("/api/netease/bc/join")
    fun joinRoom(@Body req: RequestBody): Observable<String>

    /**
     * 退出房间
     */
    @PUT("/api/netease/bc/exit")
    fun exitRoom(@Body req: RequestBody): Observable<String>

    /**
     * 获取房间信息
     */
    @GET("/api/room/bc/info")
    fun getRoomInfo(@Query("id") id: String): Observable<String>


    /**
     * 上麦申请
     */
    @POST("/api/netease/bc/apply")
    fun onSeatApply(@Body req: RequestBody): Observable<String>

    /**
     * 取消上麦申请 c/cancel
     */
    @PUT("/api/v2/room/c/cancel")
    fun cancelApply(@Body req: RequestBody): Observable<String>

    /**
     * 取得房間申請列表
     */
    @GET("/api/room/bc/applyList")
    fun waitingList(@QueryMap req: Map<String, Any>): Observable<String>

    /**
     * 加入拉黑
     */
    @PUT("/api/room/b/user/action")
    fun userBannedById(@Body req: RequestBody): Observable<String>

    /**
     * 移除拉黑
     */
    @PUT("/api/room/b/user/action")
    fun userUnBannedById(@Body req: RequestBody): Observable<String>


    /**
     * 房间常驻用户
     */
    @GET("/api/room/bc/users")
    fun getPersistenceList(@QueryMap req: Map<String, Any>): Observable<String>


    /**
     * 升为麦序
     */
    @PUT("/api/v2/room/b/audio/upDown")
    fun upSeat(@Body req: RequestBody): Observable<String>


    /**
     * 麥位管理下麥
     */
    @PUT("/api/v2/room/b/audio/upDown")
    fun downSeat(@Body req: RequestBody): Observable<String>

    /**
     * 取得房間留言
     */
    @GET("/api/room/bc/talk/list")
    fun getTalkList(@Query("id") id: String): Observable<String>

    /**
     * 取得所有資訊
     */
    @GET("/api/room/bc/user/info")
    fun getInRoomDataById(@Query("id") id: String): Observable<String>

    /**
     * 統一收單
     */
    @POST("/api/room/bc/done")
    fun roomCollect(@Body req: RequestBody): Observable<String>

    /**
     * 刪除申請
     */
    @HTTP(method = "DELETE", path = "/api/room/bc/deny", hasBody = true)
    fun deleteWaitUser(@Body req: RequestBody): Observable<String>

    /**
     * 麥位管理上麥
     */
    @PUT("/api/v2/room/b/audio/upDown")
    fun upDownSeatBySerialId(@Body req: RequestBody): Observable<String>

    /**
     * 麥位自行下麥
     */
    @PUT("/api/room/c/audio/down")
    fun selfDownSeat(@Body req: RequestBody): Observable<String>

    /**
     * 麥位管理開/關/鎖/解麥克風
     */
    @PUT("/api/room/b/audio/action")
    fun setSeatOperationBySerialId(@Body req: RequestBody): Observable<String>

    /**
     * 房間用戶動作管理：踢/禁言/解除禁言/開/關麥克風
     */
    @PUT("/api/room/b/user/action")
    fun setUserStateAndRole(@Body req: RequestBody): Observable<String>

    /**
     * 房间主持抱麦
     * @param req content
     */
    @POST("/api/netease/bc/admin/mike")
    fun hostSeatById(@Body req: RequestBody): Observable<String>

    /**
     *刷新角色
     * @param id  id
     */
    @GET("/api/netease/bc/role")
    fun refreshRole(@Query("id") id: String): Observable<String>


    /**
     * 设置房管
     * @param req action
     */
    @PUT("/api/netease/bc/action/role")
    fun setUserRole(@Body req: RequestBody): Observable<String>

    /**
     * 清除已申请列表
     */
    @HTTP(method = "DELETE", path = "/api/netease/bc/remove", hasBody = true)
    fun removeAllWait(@Body req: RequestBody): Observable<String>


    /**
     * 删除上麦
     */
    @HTTP(method = "DELETE", path = "/api/netease/bc/down", hasBody = true)
    fun removeAllSeat(@Body req: RequestBody): Observable<String>

    /**
     * The id is appended as the query parameter id and URL-encoded by Retrofit. Because the Kotlin
     * parameter is a non-null String, a Kotlin caller cannot pass a missing id.
     */
    @GET("/api/v2/room/c/count")
    fun getRoomWaitingCount( @Query("id") id: String): Observable<String>

    /**
     *禁言用户
     *
     */
    @PUT("/api/netease/bc/mute")
    fun setUserForbadeWordsById(@Body req: RequestBody): Observable<String>

    /**
     *关闭订单
     *
     */
    @POST("/api/distribute/b/endOrder")
    fun closeSendOrderByRoomId(@Body req: RequestBody): Observable<String>

    @HTTP(method = "DELETE", path = "/api/netease/bc/screen", hasBody = true)
    fun clearScreenById(@Body req: RequestBody): Observable<String>
}
