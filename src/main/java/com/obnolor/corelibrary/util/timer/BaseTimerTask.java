package com.obnolor.corelibrary.util.timer;

import java.util.TimerTask;

/**
 * A TimerTask that calls its listener on each run (on the Timer's thread).
 */
public class BaseTimerTask extends TimerTask {

    private final ITimerListener mITimerListener;

    public BaseTimerTask(ITimerListener timerListener) {
        this.mITimerListener = timerListener;
    }

    @Override
    public void run() {
        if (mITimerListener != null) {
            mITimerListener.onTimer();
        }
    }
}
