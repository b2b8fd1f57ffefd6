/*
 * Mutable data holder for one user's profile fields, plus an optional services list that defaults
 * to null rather than empty.
 */
package com.obnolor.module.chat.room.entities

data class TalkBeans(
    var id: String="",
    var nickname: String="",
    var icon: String="",
    var gender: Int=1,
    var age: String="",
    var fans: String="",
    var role: String="",
    var follow: Boolean=false,
    var services: MutableList<TalkBeansServices>?=null
)
