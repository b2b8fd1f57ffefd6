// Stand-in for EasyFloat's EasyFloat (builder, app-float registry) and its float window: EasyFloat is
// not served here; only the members this app calls, plus a few look-ups for callers and tests.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

/**
 * Floating views: `EasyFloat.with(activity).setLayout(..)...show()`. A float with
 * [ShowPattern.CURRENT_ACTIVITY] lies over that activity's content; the others are app floats, a
 * window of their own over every activity (they need the overlay permission, asked for when
 * missing), shown or hidden as the app comes to the foreground or goes to the background, and kept
 * by tag until [dismissAppFloat].
 */
class EasyFloat {

    companion object {
        internal const val DEFAULT_TAG = "default"
        internal val appFloats = LinkedHashMap<String, FloatWindow>()

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        /** Removes the app float with [tag] (the untagged one when null). */
        @JvmStatic
        @JvmOverloads
        fun dismissAppFloat(tag: String? = null) {
            appFloats.remove(tag ?: DEFAULT_TAG)?.dismiss()
        }

        @JvmStatic
        @JvmOverloads
        fun hideAppFloat(tag: String? = null) {
            appFloats[tag ?: DEFAULT_TAG]?.setVisible(false)
        }

        @JvmStatic
        @JvmOverloads
        fun showAppFloat(tag: String? = null) {
            appFloats[tag ?: DEFAULT_TAG]?.setVisible(true)
        }

        /** Whether the app float with [tag] exists and is visible. */
        @JvmStatic
        @JvmOverloads
        fun appFloatIsShow(tag: String? = null): Boolean = appFloats[tag ?: DEFAULT_TAG]?.isVisible() == true

        /** The layout view of the app float with [tag], or null. */
        @JvmStatic
        @JvmOverloads
        fun getAppFloatView(tag: String? = null): View? = appFloats[tag ?: DEFAULT_TAG]?.layoutView
    }

    /** The settings of one float. */
    class Builder internal constructor(internal val activity: Activity) {
        internal var layoutId = 0
        internal var invokeView: OnInvokeView? = null
        internal var showPattern = ShowPattern.CURRENT_ACTIVITY
        internal var sidePattern = SidePattern.DEFAULT
        internal var tag: String? = null
        internal var dragEnable = true
        internal var hasEditText = false
        internal var locationX = 0
        internal var locationY = 0
        internal var gravity = 0
        internal var offsetX = 0
        internal var offsetY = 0
        internal var widthMatch = false
        internal var heightMatch = false
        internal var floatAnimator: OnFloatAnimator? = null
        internal var appFloatAnimator: OnAppFloatAnimator? = null
        internal val filter = HashSet<String>()
        internal val callbacks = FloatCallbacks()

        /** The float's layout; [invokeView] gets it once it is inflated. */
        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        fun setTag(floatTag: String?) = apply { this.tag = floatTag }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        /** True when the float holds an EditText: its window then takes focus. */
        fun hasEditText(hasEditText: Boolean) = apply { this.hasEditText = hasEditText }

        /** Top-left position, used when no gravity is set. */
        fun setLocation(x: Int, y: Int) = apply {
            this.locationX = x
            this.locationY = y
        }

        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        @JvmOverloads
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setAnimator(floatAnimator: OnFloatAnimator?) = apply { this.floatAnimator = floatAnimator }

        fun setAppFloatAnimator(appFloatAnimator: OnAppFloatAnimator?) = apply {
            this.appFloatAnimator = appFloatAnimator
        }

        /** Activities over which an app float is hidden. */
        fun setFilter(vararg clazz: Class<*>) = apply {
            clazz.forEach { filter.add(it.name) }
        }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
            callbacks.builder.builder()
        }

        /** Makes and shows the float (an app float first gets the overlay permission if missing). */
        fun show() {
            val cb = callbacks.builder
            if (layoutId == 0) {
                cb.createdResult?.invoke(false, "No layout exception. You need to set up the layout file.", null)
                return
            }
            if (showPattern == ShowPattern.CURRENT_ACTIVITY) {
                FloatWindow(this).create()
                return
            }
            if (PermissionUtils.checkPermission(activity)) {
                createAppFloat()
            } else {
                PermissionUtils.requestPermission(activity, object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) {
                            createAppFloat()
                        } else {
                            cb.createdResult?.invoke(false, "No permission exception. You need to turn on overlay permissions.", null)
                        }
                    }
                })
            }
        }

        private fun createAppFloat() {
            val key = tag ?: DEFAULT_TAG
            if (appFloats.containsKey(key)) {
                callbacks.builder.createdResult?.invoke(false, "Tag exception. You need to set different EasyFloat tag.", null)
                return
            }
            val window = FloatWindow(this)
            appFloats[key] = window
            window.create()
        }
    }

    /** One float: a frame around the inflated layout that can be dragged. */
    internal class FloatWindow(private val config: Builder) {
        private val appContext: Context = config.activity.applicationContext
        private val isAppFloat = config.showPattern != ShowPattern.CURRENT_ACTIVITY
        private var frame: DragFrame? = null
        var layoutView: View? = null
            private set
        private var windowManager: WindowManager? = null
        private var params: WindowManager.LayoutParams? = null

        fun create() {
            val cb = config.callbacks.builder
            val context: Context = if (isAppFloat) appContext else config.activity
            val frame = DragFrame(context)
            val view = LayoutInflater.from(context).inflate(config.layoutId, frame, false)
            frame.addView(view)
            this.frame = frame
            this.layoutView = view
            try {
                if (isAppFloat) addToWindow(frame) else addToActivity(frame)
            } catch (e: Exception) {
                if (isAppFloat) appFloats.remove(config.tag ?: DEFAULT_TAG)
                cb.createdResult?.invoke(false, e.toString(), null)
                return
            }
            config.invokeView?.invoke(view)
            cb.createdResult?.invoke(true, null, view)
            val animator = if (isAppFloat) config.appFloatAnimator?.enterAnim(view) else config.floatAnimator?.enterAnim(view)
            animator?.start()
            if (isAppFloat) {
                AppState.watch(config.activity)
                refreshVisibility()
            } else {
                cb.showFun?.invoke(view)
            }
        }

        private fun measure(view: View): Pair<Int, Int> {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            return Pair(view.measuredWidth, view.measuredHeight)
        }

        /** Top-left position from the gravity and offsets (or the location when no gravity is set). */
        private fun startPosition(parentW: Int, parentH: Int, w: Int, h: Int): Pair<Int, Int> {
            if (config.gravity == 0) return Pair(config.locationX, config.locationY)
            val hGravity = Gravity.getAbsoluteGravity(config.gravity, View.LAYOUT_DIRECTION_LTR) and Gravity.HORIZONTAL_GRAVITY_MASK
            val vGravity = config.gravity and Gravity.VERTICAL_GRAVITY_MASK
            val x = when (hGravity) {
                Gravity.RIGHT -> parentW - w
                Gravity.CENTER_HORIZONTAL -> (parentW - w) / 2
                else -> 0
            } + config.offsetX
            val y = when (vGravity) {
                Gravity.BOTTOM -> parentH - h
                Gravity.CENTER_VERTICAL -> (parentH - h) / 2
                else -> 0
            } + config.offsetY
            return Pair(x, y)
        }

        private fun addToWindow(frame: DragFrame) {
            val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = appContext.resources.displayMetrics
            val (w, h) = measure(frame)
            val lp = WindowManager.LayoutParams().apply {
                @Suppress("DEPRECATION")
                type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
                format = PixelFormat.RGBA_8888
                gravity = Gravity.START or Gravity.TOP
                flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                if (!config.hasEditText) flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                width = if (config.widthMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
                height = if (config.heightMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
                val (px, py) = startPosition(metrics.widthPixels, metrics.heightPixels, w, h)
                x = px
                y = py
            }
            frame.mover = { dx, dy, snap ->
                if (snap) {
                    // On release the float jumps to the side pattern's target in one layout
                    // update, while EasyFloat animates it to that edge.
                    val (sx, sy) = snapTarget(lp.x, lp.y, frame.width, frame.height, metrics.widthPixels, metrics.heightPixels)
                    lp.x = sx
                    lp.y = sy
                } else {
                    lp.x = (lp.x + dx).coerceIn(0, maxOf(0, metrics.widthPixels - frame.width))
                    lp.y = (lp.y + dy).coerceIn(0, maxOf(0, metrics.heightPixels - frame.height))
                }
                if (frame.isAttachedToWindow) wm.updateViewLayout(frame, lp)
            }
            wm.addView(frame, lp)
            windowManager = wm
            params = lp
        }

        private fun addToActivity(frame: DragFrame) {
            val content: ViewGroup = config.activity.findViewById(android.R.id.content)
                ?: throw IllegalStateException("The activity has no content view.")
            val lp = FrameLayout.LayoutParams(
                if (config.widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (config.heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START or Gravity.TOP)
            content.addView(frame, lp)
            val place = {
                val (w, h) = if (frame.width > 0) Pair(frame.width, frame.height) else measure(frame)
                val (x, y) = startPosition(content.width, content.height, w, h)
                frame.translationX = x.toFloat()
                frame.translationY = y.toFloat()
            }
            place()
            content.post { place() }
            frame.mover = { dx, dy, snap ->
                if (snap) {
                    val (sx, sy) = snapTarget(frame.translationX.toInt(), frame.translationY.toInt(),
                        frame.width, frame.height, content.width, content.height)
                    frame.translationX = sx.toFloat()
                    frame.translationY = sy.toFloat()
                } else {
                    frame.translationX = (frame.translationX + dx).coerceIn(0f, maxOf(0, content.width - frame.width).toFloat())
                    frame.translationY = (frame.translationY + dy).coerceIn(0f, maxOf(0, content.height - frame.height).toFloat())
                }
            }
        }

        /** Where the side pattern puts a float dropped at (x, y). */
        private fun snapTarget(x: Int, y: Int, w: Int, h: Int, parentW: Int, parentH: Int): Pair<Int, Int> {
            val right = maxOf(0, parentW - w)
            val bottom = maxOf(0, parentH - h)
            return when (config.sidePattern) {
                SidePattern.DEFAULT -> Pair(x, y)
                SidePattern.RESULT_LEFT -> Pair(0, y)
                SidePattern.RESULT_RIGHT -> Pair(right, y)
                SidePattern.RESULT_TOP -> Pair(x, 0)
                SidePattern.RESULT_BOTTOM -> Pair(x, bottom)
                SidePattern.RESULT_HORIZONTAL -> Pair(if (x + w / 2 < parentW / 2) 0 else right, y)
                SidePattern.RESULT_VERTICAL -> Pair(x, if (y + h / 2 < parentH / 2) 0 else bottom)
                SidePattern.RESULT_SIDE -> {
                    val distances = listOf(x, right - x, y, bottom - y)
                    when (distances.indexOf(distances.minOrNull())) {
                        0 -> Pair(0, y)
                        1 -> Pair(right, y)
                        2 -> Pair(x, 0)
                        else -> Pair(x, bottom)
                    }
                }
            }
        }

        private inner class DragFrame(context: Context) : FrameLayout(context) {
            var mover: ((Int, Int, Boolean) -> Unit)? = null
            private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var lastX = 0f
            private var lastY = 0f
            private var dragging = false

            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = handle(ev)

            override fun onTouchEvent(event: MotionEvent): Boolean {
                handle(event)
                return true
            }

            private fun handle(ev: MotionEvent): Boolean {
                val cb = config.callbacks.builder
                val view = layoutView ?: this
                cb.touchEventFun?.invoke(view, ev)
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.rawX
                        downY = ev.rawY
                        lastX = ev.rawX
                        lastY = ev.rawY
                        dragging = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!dragging && config.dragEnable &&
                            Math.hypot((ev.rawX - downX).toDouble(), (ev.rawY - downY).toDouble()) > touchSlop) {
                            dragging = true
                        }
                        if (dragging) {
                            mover?.invoke((ev.rawX - lastX).toInt(), (ev.rawY - lastY).toInt(), false)
                            cb.dragFun?.invoke(view, ev)
                        }
                        lastX = ev.rawX
                        lastY = ev.rawY
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (dragging) {
                            mover?.invoke(0, 0, true)
                            cb.dragEndFun?.invoke(view)
                            dragging = false
                            return true
                        }
                    }
                }
                return dragging
            }
        }

        fun isVisible(): Boolean = frame?.visibility == View.VISIBLE

        fun setVisible(visible: Boolean) {
            val f = frame ?: return
            val view = layoutView ?: return
            val target = if (visible) View.VISIBLE else View.GONE
            if (f.visibility == target) return
            f.visibility = target
            if (visible) config.callbacks.builder.showFun?.invoke(view) else config.callbacks.builder.hideFun?.invoke(view)
        }

        /** Shows or hides an app float for the app's state and the activity on top. */
        fun refreshVisibility() {
            val top = AppState.currentActivity
            val filtered = top != null && config.filter.contains(top.javaClass.name)
            val show = when (config.showPattern) {
                ShowPattern.FOREGROUND -> AppState.isForeground() && !filtered
                ShowPattern.BACKGROUND -> !AppState.isForeground()
                ShowPattern.ALL_TIME -> !(AppState.isForeground() && filtered)
                ShowPattern.CURRENT_ACTIVITY -> true
            }
            setVisible(show)
        }

        fun dismiss() {
            val f = frame ?: return
            val view = layoutView
            // The exit animator is only started here, and the view is removed straight after in
            // this same call, so the animation plays on a detached view; EasyFloat waits for the
            // exit animation to end before it removes the float.
            val exit = if (isAppFloat) config.appFloatAnimator?.exitAnim(f) else config.floatAnimator?.exitAnim(f)
            exit?.start()
            if (isAppFloat) {
                try {
                    windowManager?.removeViewImmediate(f)
                } catch (e: IllegalArgumentException) {
                    // already removed
                }
            } else {
                (f.parent as? ViewGroup)?.removeView(f)
            }
            frame = null
            layoutView = null
            if (view != null) config.callbacks.builder.dismissFun?.invoke()
        }
    }

    /** Tracks whether the app is in the foreground and which activity is on top. */
    internal object AppState : Application.ActivityLifecycleCallbacks {
        private var watchedApp: Application? = null
        private val started = HashSet<Int>()
        var currentActivity: Activity? = null

        /** Starts tracking, from [activity]: the running activity that makes the first app float. */
        fun watch(activity: Activity) {
            val app = activity.application
            if (watchedApp === app) return
            // A new Application (as in a new test) starts from a clean state.
            watchedApp?.unregisterActivityLifecycleCallbacks(this)
            watchedApp = app
            started.clear()
            app.registerActivityLifecycleCallbacks(this)
            currentActivity = activity
            started.add(System.identityHashCode(activity))
        }

        fun isForeground(): Boolean = started.isNotEmpty()

        private fun refresh() {
            appFloats.values.toList().forEach { it.refreshVisibility() }
        }

        override fun onActivityStarted(activity: Activity) {
            started.add(System.identityHashCode(activity))
            refresh()
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
            refresh()
        }

        override fun onActivityStopped(activity: Activity) {
            started.remove(System.identityHashCode(activity))
            refresh()
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (currentActivity === activity) currentActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
