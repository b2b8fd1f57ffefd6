// Stand-in for EasyFloat's FloatCallbacks: EasyFloat is not served here; only the members this app calls.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

/** The handlers a float reports its life and its touches to; set through [Builder]. */
class FloatCallbacks {

    val builder = Builder()

    class Builder {
        internal var createdResult: ((Boolean, String?, View?) -> Unit)? = null
        internal var showFun: ((View) -> Unit)? = null
        internal var hideFun: ((View) -> Unit)? = null
        internal var dismissFun: (() -> Unit)? = null
        internal var touchEventFun: ((View, MotionEvent) -> Unit)? = null
        internal var dragFun: ((View, MotionEvent) -> Unit)? = null
        internal var dragEndFun: ((View) -> Unit)? = null

        /** Whether the float was made; on failure the message says why and the view is null. */
        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            createdResult = action
        }

        fun show(action: (view: View) -> Unit) {
            showFun = action
        }

        fun hide(action: (view: View) -> Unit) {
            hideFun = action
        }

        fun dismiss(action: () -> Unit) {
            dismissFun = action
        }

        fun touchEvent(action: (view: View, event: MotionEvent) -> Unit) {
            touchEventFun = action
        }

        fun drag(action: (view: View, event: MotionEvent) -> Unit) {
            dragFun = action
        }

        fun dragEnd(action: (view: View) -> Unit) {
            dragEndFun = action
        }
    }
}
