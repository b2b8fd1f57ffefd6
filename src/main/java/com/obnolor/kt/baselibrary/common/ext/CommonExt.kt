@file:JvmName("CommonExt")

package com.obnolor.kt.baselibrary.common.ext

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/*
 * The JVM name is CommonExt because CommonExtKt is the object beside this file (Kotlin code imports
 * that name, and Kotlin can't import a file facade).
 */

/**
 * Runs the request on the IO pool and hands the result to the observer on the main thread.
 */
fun <T> Observable<T>.execute(observer: Observer<in T>) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
}

/**
 * The same as observable.execute(observer), for callers that pass both.
 */
@JvmName("executeWith")
fun <T> execute(observable: Observable<T>, observer: Observer<in T>) {
    observable.execute(observer)
}

/**
 * Click listener that ignores clicks coming less than time ms after the last accepted one. A null
 * view (a lookup that found nothing) is skipped.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T?.clickWithTrigger(time: Long = CommonExtKt.CLICK_INTERVAL, block: (T) -> Unit) {
    if (this == null) return
    var lastClick = 0L
    var clicked = false
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (!clicked || now - lastClick >= time) {
            clicked = true
            lastClick = now
            block(it as T)
        }
    }
}

/**
 * Loads an image (url, resource id, file, uri...) into the view. Nothing happens without a
 * context, a source or a view, or once the context's activity is gone.
 */
fun Context?.loadImage(url: Any?, imageView: ImageView?) {
    if (this == null || url == null || imageView == null) return
    if (this is Activity && isDestroy()) return
    Glide.with(this).load(url).into(imageView)
}

/**
 * The same as context.loadImage(url, imageView), for callers that pass the context.
 */
@JvmName("loadImageWith")
fun loadImage(context: Context?, url: Any?, imageView: ImageView?) {
    context.loadImage(url, imageView)
}

/**
 * The app's Moshi: Kotlin classes are read by their constructors and properties.
 */
fun moshiJson(): Moshi = CommonExtKt.moshi

/**
 * A JSON request body of the map, e.g. {"id": "12"}.
 */
fun reqBody(map: Map<String, Any?>): RequestBody =
        RequestBody.create(CommonExtKt.JSON_TYPE, JSON.toJSONString(map))

/**
 * Opens the ARouter page at path.
 */
fun router(path: String) {
    ARouter.getInstance().build(path).navigation()
}

/**
 * True when there is no activity, or it is finishing or destroyed: nothing should be shown on it.
 */
@JvmName("isActivityDestroy")
fun Activity?.isDestroy(): Boolean = this == null || isFinishing || isDestroyed

/**
 * The same as activity.isDestroy(), for callers that pass the activity.
 */
fun isDestroy(activity: Activity?): Boolean = activity.isDestroy()
