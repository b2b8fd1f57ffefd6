/*
 * Functional interface for a one-argument callback, so a Kotlin lambda can implement it.
 */
package com.obnolor.corelibrary.util.callback

fun interface IGlobalCallback<T> {

    /**
     * 回调方法
     */
    fun executeCallback(args: T)

}
