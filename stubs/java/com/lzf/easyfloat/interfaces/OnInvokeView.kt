// Stand-in for EasyFloat's OnInvokeView: EasyFloat is not served here.
package com.lzf.easyfloat.interfaces

import android.view.View

/** Receives a float's inflated layout once, to fill it and set its listeners. */
interface OnInvokeView {
    fun invoke(view: View)
}
