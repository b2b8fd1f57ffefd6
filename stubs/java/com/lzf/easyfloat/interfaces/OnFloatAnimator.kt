// Stand-in for EasyFloat's float animators: EasyFloat is not served here.
package com.lzf.easyfloat.interfaces

import android.animation.Animator
import android.view.View

/** Enter and exit animations of a float inside an activity; null for none. */
interface OnFloatAnimator {
    fun enterAnim(view: View): Animator? = null

    fun exitAnim(view: View): Animator? = null
}

/** Enter and exit animations of an app float (a window of its own); null for none. */
interface OnAppFloatAnimator {
    fun enterAnim(view: View): Animator? = null

    fun exitAnim(view: View): Animator? = null
}
