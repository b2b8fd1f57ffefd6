package com.obnolor.kt.baselibrary.common.ext

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.MediaType

/**
 * The settings the extensions in CommonExt.kt share. It carries the name Kotlin callers import
 * (SeatWaitList imports com.obnolor.kt.baselibrary.common.ext.CommonExtKt).
 */
object CommonExtKt {

    /** clickWithTrigger's default interval, in ms. */
    const val CLICK_INTERVAL = 600L

    @JvmField
    val JSON_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")

    /** Moshi is immutable and thread-safe: one instance serves every caller. */
    @JvmStatic
    val moshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
}
