package com.obnolor.kt.baselibrary.common

import android.app.Activity
import java.util.Stack

/**
 * The activities now open, in the order they were created. KtBaseActivity adds itself in onCreate
 * and leaves in onDestroy.
 */
class AppActivityStack private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        synchronized(activityStack) {
            activityStack.add(activity)
        }
    }

    /**
     * Takes the activity off the stack and finishes it, unless it is already finishing or destroyed.
     */
    fun finishActivity(activity: Activity) {
        synchronized(activityStack) {
            activityStack.remove(activity)
        }
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.finish()
        }
    }

    companion object {
        private val instance = AppActivityStack()

        @JvmStatic
        fun getInstance(): AppActivityStack = instance
    }
}
