/*
 * Callback contract with one no-argument method, onTimer, for timer events.
 */
package com.obnolor.corelibrary.util.timer;

public interface ITimerListener {
    public void onTimer();
}
