package com.obnolor.module.vip.level.service

import io.reactivex.Observable

/**
 * Theme (dress-up) calls; each returns the server response as a String for the caller to decode.
 */
interface ThemeService {
    // 主题类型标题
    fun themeNavigate(): Observable<String>

    // 某类型的全部主题（left）和当前佩戴（right）
    fun giveThemeList(tag: String): Observable<String>

    // 某类型下已获得的主题
    fun giveThemeHomeList(tag: String): Observable<String>

    // 佩戴或取消佩戴主题
    fun saveTheme(id: String): Observable<String>
}
