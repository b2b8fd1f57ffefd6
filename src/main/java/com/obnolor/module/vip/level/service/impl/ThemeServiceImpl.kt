package com.obnolor.module.vip.level.service.impl

import com.obnolor.kt.baselibrary.common.ext.reqBody
import com.obnolor.kt.baselibrary.net.RetrofitClient
import com.obnolor.module.vip.level.data.api.ThemeApi
import com.obnolor.module.vip.level.service.ThemeService

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Each method creates a ThemeApi proxy from the shared RetrofitClient; saving wraps the id with
 * reqBody.
 */
open class ThemeServiceImpl @Inject constructor() : ThemeService {
    override fun themeNavigate(): Observable<String> {
        return RetrofitClient.instance.create(ThemeApi::class.java)
            .themeNavigate()
    }

    override fun giveThemeList(tag: String): Observable<String> {
        return RetrofitClient.instance.create(ThemeApi::class.java)
            .giveThemeList(tag)
    }

    override fun giveThemeHomeList(tag: String): Observable<String> {
        return RetrofitClient.instance.create(ThemeApi::class.java)
            .giveThemeHomeList(tag)
    }

    override fun saveTheme(id: String): Observable<String> {
        return RetrofitClient.instance.create(ThemeApi::class.java)
            .saveTheme(reqBody(mapOf("id" to id)))
    }
}
