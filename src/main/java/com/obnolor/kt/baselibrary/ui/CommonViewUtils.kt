package com.obnolor.kt.baselibrary.ui

import android.view.View
import android.view.ViewGroup

object CommonViewUtils {

    /**
     * Takes the view out of its parent; a view without a parent is left as it is.
     */
    @JvmStatic
    fun removeView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
