/*
 * Draws filled circles centred in the view that grow and fade like ripples. start() runs
 * mCreateCircle, which calls newCircle and reposts itself every mSpeed ms while mIsRunning is
 * true. newCircle adds a Circle only when mSpeed ms have passed since the last one and mLoopCount
 * is still positive, so each start adds at most two. onDraw computes each circle's radius and
 * alpha from its age, drops circles older than mDuration and redraws every 10 ms while any remain.
 */
package com.obnolor.kt.baselibrary.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.util.dimen.DimenUtil

class WaveView : View {
    /**
     * Live circles in creation order; only onDraw and stopImmediately remove them.
     */
    private val mCircleList = ArrayList<WaveView.Circle>()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 波纹间隔时间
     */
    internal var mSpeed = 500
    /**
     * Keeps the mCreateCircle loop reposting; once it is false, the loop ends at its next run.
     */
    var mIsRunning: Boolean = false
    private var mDuration = 2000L
    private var mInitialRadius: Float = 0.toFloat()
    private var mMaxRadius: Float = 0.toFloat()
    /**
     * 放大比例,当最大半径未用setMaxRadius()修改时
     */
    private var mMaxRadiusRate = 0.85f
    /**
     * Once true, onSizeChanged stops deriving mMaxRadius from the view size.
     */
    private var mMaxRadiusSet: Boolean = false
    private var mInterpolator: Interpolator? = LinearInterpolator()
    /**
     * 上次创建波纹的时间
     */
    private var mLastCreateTime: Long = 0
    private val mCreateCircle = object : Runnable {
        override fun run() {
            if (mIsRunning) {
                newCircle()
                postDelayed(this, mSpeed.toLong())
            }
        }
    }
    /**
     * 循环次数
     */
    private var mLoopCount : Int = 0

    /**
     * Radii start from 43 dp converted to pixels. A circle grows from half that plus 2 px to the
     * full value, so 129 px gives 66.5 to 129.
     */
    constructor(context: Context) : super(context) {
        val initialRadius = DimenUtil.dip2px(AppConf.getApplication(), 43F)
        setDuration(4600)
        setStyle(Paint.Style.FILL)
        setColor(-0x1)
        setInitialRadius((initialRadius/2f).plus(2f))
        setMaxRadius(initialRadius.toFloat())
        setSpeed(800)
        setInterpolator(LinearOutSlowInInterpolator())
    }

    /**
     * Same defaults as the one-argument constructor; attrs go only to super.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val initialRadius = DimenUtil.dip2px(AppConf.getApplication(), 43F)
        setDuration(4600)
        setStyle(Paint.Style.FILL)
        setColor(-0x1)
        setInitialRadius((initialRadius/2f).plus(2f))
        setMaxRadius(initialRadius.toFloat())
        setSpeed(800)
        setInterpolator(LinearOutSlowInInterpolator())
    }

    /**
     * Used only when no max radius has been set explicitly. For example, a 200 x 300 view at rate
     * 0.85 gives 200 * 0.85 / 2 = 85 px.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!mMaxRadiusSet) {
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 2.0f
        }
    }

    /**
     * Set the ratio of the maximum radius to the view size
     * It is only used when the maximum radius has not been set with setMaxRadius()
     */
    fun setMaxRadiusRate(maxRadiusRate: Float) {
        mMaxRadiusRate = maxRadiusRate
    }

    fun setStyle(style: Paint.Style) {
        mPaint.style = style
    }

    fun setColor(color: Int) {
        mPaint.color = color
    }

    /**
     * Ignored while an earlier start still has circles left to create. Running mCreateCircle
     * directly creates the first circle at once, unless one was created less than mSpeed ms ago.
     */
    fun start() {
        if (mLoopCount > 0) return
        mLoopCount = 2
        if (!mIsRunning) {
            mIsRunning = true
            mCreateCircle.run()
        }
    }

    /**
     * Ends creation only; existing circles keep expanding until they reach mDuration.
     */
    fun stop() {
        mIsRunning = false
    }

    /**
     * Clearing the list and invalidating leaves the next frame empty and ends the redraw chain.
     */
    fun stopImmediately() {
        mIsRunning = false
        mCircleList.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val iterator = mCircleList.iterator()
        while (iterator.hasNext()) {
            val circle = iterator.next()
            val radius = circle.currentRadius
            // Expired circles go through iterator.remove(), which avoids
            // ConcurrentModificationException while looping.
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.alpha = circle.alpha
                canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, mPaint)
            } else {
                iterator.remove()
            }
        }
        // The self-scheduled redraw stops once the list is empty, so an idle view does not keep
        // redrawing.
        if (mCircleList.size > 0) {
            postInvalidateDelayed(10)
        }
    }

    /**
     * Set the radius each circle starts from
     */
    fun setInitialRadius(radius: Float) {
        mInitialRadius = radius
    }

    fun setDuration(duration: Long) {
        mDuration = duration
    }

    /**
     * Set the maximum radius
     * It should be noted that if the radius is larger than the view size, it will cause the diffusion radius not to reach the set size in the view
     */
    fun setMaxRadius(maxRadius: Float) {
        mMaxRadius = maxRadius
        mMaxRadiusSet = true
    }

    /**
     * Set the time interval for the creation of circles, here referring to the interval between the start animations of two circles
     */
    fun setSpeed(speed: Int) {
        mSpeed = speed
    }

    /**
     * The time check comes first, so a throttled call does not use up a loop count. For example,
     * with mSpeed 800, a call 500 ms after the last creation returns with nothing changed.
     */
    internal fun newCircle() {
        val time = System.currentTimeMillis()
        if (time - mLastCreateTime < mSpeed) {
            return
        }
        if (mLoopCount > 0) {
            mLoopCount--
        } else {
            return
        }
        val circle = Circle()
        mCircleList.add(circle)
        // Starts the onDraw redraw chain for the new circle.
        invalidate()
        mLastCreateTime = time
    }

    fun setInterpolator(interpolator: Interpolator) {
        mInterpolator = interpolator
        if (mInterpolator == null) {
            mInterpolator = LinearInterpolator()
        }
    }

    /**
     * Stores only its creation time; radius and alpha are recomputed on every read from the clock
     * and the view's current settings.
     */
    private inner class Circle {

        val mCreateTime: Long = System.currentTimeMillis()

        internal val currentRadius: Float
            get() {
                // percent runs from 0 at creation to 1 at mDuration. For example, 2300 ms into
                // 4600 gives 0.5, so the radius sits at interpolation(0.5) of the way from initial
                // to max.
                val percent = ((System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration)
                return mInitialRadius + (mMaxRadius - mInitialRadius) * mInterpolator!!.getInterpolation(percent)
            }

        internal val alpha: Int
            get() {
                // Maps radius progress back to 0..1 and passes it through the interpolator again.
                // With a linear one, halfway gives 255 - 127.5, which truncates to 127.
                val percent = (currentRadius - mInitialRadius) / (mMaxRadius - mInitialRadius)
                return (255 - mInterpolator!!.getInterpolation(percent) * 255).toInt()
            }
    }
}
