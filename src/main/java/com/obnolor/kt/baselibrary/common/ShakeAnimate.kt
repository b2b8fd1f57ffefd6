package com.obnolor.kt.baselibrary.common

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/**
 * Makes a view pulse and wobble again and again, to draw the eye to it (the free gift icon).
 */
class ShakeAnimate {

    private var animator: ObjectAnimator? = null
    private var target: View? = null

    /**
     * Each round of duration ms scales the view between scaleSmall and scaleLarge and turns it
     * shakeDegrees either way, then back to rest; rounds repeat until stopAnimate.
     */
    fun startAnimate(view: View, scaleSmall: Float, scaleLarge: Float, shakeDegrees: Float, duration: Long) {
        stopAnimate()
        val scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1f, 1f))
        val scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1f, 1f))
        val rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -shakeDegrees),
                Keyframe.ofFloat(0.2f, shakeDegrees),
                Keyframe.ofFloat(0.3f, -shakeDegrees),
                Keyframe.ofFloat(0.4f, shakeDegrees),
                Keyframe.ofFloat(0.5f, -shakeDegrees),
                Keyframe.ofFloat(0.6f, shakeDegrees),
                Keyframe.ofFloat(0.7f, -shakeDegrees),
                Keyframe.ofFloat(0.8f, shakeDegrees),
                Keyframe.ofFloat(0.9f, -shakeDegrees),
                Keyframe.ofFloat(1f, 0f))
        target = view
        animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation).apply {
            this.duration = duration
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /**
     * Stops the shaking and puts the view back at rest. Nothing happens when it is not shaking.
     */
    fun stopAnimate() {
        animator?.cancel()
        animator = null
        target?.apply {
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
        }
        target = null
    }
}
