/*
 * Android interpolator producing a decaying sine wave that settles at 1.
 */
package com.obnolor.corelibrary.util;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator{

    private float factor;

    public SpringInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // 2^(-10·input)·sin((input − factor/4)·2π/factor) + 1; at input 0 the sine is −1, so
        // output starts at 0.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
