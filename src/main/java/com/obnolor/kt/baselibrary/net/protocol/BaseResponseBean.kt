/*
 * Mutable holder for a response's code, message and raw data string; all start null.
 */
package com.obnolor.kt.baselibrary.net.protocol

class BaseResponseBean private constructor() {
    var code: Int? = null
    var message: String? = null
    var data: String? = null
}
