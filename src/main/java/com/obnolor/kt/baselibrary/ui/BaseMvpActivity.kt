/*
 * Activity base that pairs an injected presenter with a BaseView implementation. A LoadingView
 * created in onCreate backs showLoading and hideLoading, and errors appear as toasts. Helpers show
 * and hide the soft keyboard. isShouldHideKeyboard and hideKeyboard let subclasses dismiss the
 * keyboard when a touch lands outside the focused EditText.
 */
package com.obnolor.kt.baselibrary.ui

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.obnolor.kt.baselibrary.persenter.BasePresenter
import com.obnolor.kt.baselibrary.persenter.view.BaseView
import com.obnolor.kt.baselibrary.ui.activity.KtBaseActivity
import com.obnolor.kt.baselibrary.widgets.LoadingView
import javax.inject.Inject
import org.jetbrains.anko.toast

abstract class BaseMvpActivity<T : BasePresenter<*>> : KtBaseActivity(), BaseView {

    @Inject
    lateinit var mPresenter: T

    private lateinit var mLoadingView: LoadingView

    private lateinit var inputMethodManager: InputMethodManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showLoading and hideLoading rely on this field, so calling them before onCreate throws.
        mLoadingView = LoadingView.create(this)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun showLoading() {
        mLoadingView.showLoading()
    }

    override fun hideLoading() {
        mLoadingView.hideLoading()
    }

    override fun onError(text: String) {
        toast(text)
    }

    /**
     * 出现软键盘
     */
    fun showSoftKeyborad(et: EditText) {
        et.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyboard() {
        // Skips the call when the window already declares the keyboard hidden. A focused view is
        // needed for its window token.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null)
                inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    abstract fun injectComponent()

    /**
     * Returns true only for an EditText when the touch falls outside its window bounds. Example: a
     * 300x50 field at (100,200) gives x 100..400 and y 200..250. A touch at (50,220) returns true
     * and one at (150,220) returns false. Edges count as outside.
     */
    protected fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val mLeft = intArrayOf(0, 0)
            v.getLocationInWindow(mLeft)
            val left = mLeft[0]
            val top = mLeft[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    protected fun hideKeyboard(token: IBinder?) {
        // A null token, such as from a view that is not attached, is ignored.
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
