/*
 * Declares the Retrofit endpoints for member themes. Each returns an RxJava Observable of the
 * response as a String, so callers parse the payload themselves.
 */
package com.obnolor.module.vip.level.data.api

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface ThemeApi {
    /**
     * Sends the request body exactly as the caller built it.
     */
    @PUT("/api/member/theme/bc/open")
    fun saveTheme(@Body req: RequestBody): Observable<String>

    // 主題列表
    @GET("/api/member/theme/bc/list")
    fun giveThemeList(@Query("tag") tag: String): Observable<String>

    // 主題列表-主頁
    @GET("/api/member/theme/bc/home")
    fun giveThemeHomeList(@Query("tag") tag: String): Observable<String>

    // 获取主題
    @GET("/api/member/theme/bc/acquire")
    fun getThemeAcquire(@Query("id") id: String): Observable<String>

    /**
     * This is the only endpoint that takes no parameters.
     */
    @GET("/api/member/theme/ano/navigate")
    fun themeNavigate(): Observable<String>
}
