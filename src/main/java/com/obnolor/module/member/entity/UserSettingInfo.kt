/*
 * Holds the profile fields and block flag that the chat settings screen decodes and displays.
 */
package com.obnolor.module.member.entity

data class UserSettingInfo(

    val black: Boolean = false,

    val gender: Int = 0,

    val icon: String,

    val memberId: String,

    val nickname: String,

    val age: Int,

    val no: String,

    val personalizedSignature: String
)
