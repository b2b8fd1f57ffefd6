package com.obnolor.corelibrary.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities (BaseActivity pushes itself in onCreate and leaves in onDestroy),
 * so that a flow of several screens can be closed back to the screen it started from.
 */
public final class StackManager {

    private static final List<Activity> STACK = new ArrayList<>();

    private StackManager() {
    }

    public static synchronized void push(Activity activity) {
        if (activity != null && !STACK.contains(activity)) {
            STACK.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        STACK.remove(activity);
    }

    /** The open activities, bottom first. */
    public static synchronized List<Activity> getActivities() {
        return new ArrayList<>(STACK);
    }

    /**
     * Finishes the activities above the topmost one whose class simple name is {@code screen}
     * (e.g. "ManagementSkillsList"), leaving that one open. When no such screen is open, every
     * activity but the bottom one (the app's home) is finished.
     */
    public static synchronized void finishToScreen(String screen) {
        int target = -1;
        for (int i = STACK.size() - 1; i >= 0; i--) {
            if (STACK.get(i).getClass().getSimpleName().equals(screen)) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            target = 0;
        }
        for (int i = STACK.size() - 1; i > target; i--) {
            Activity activity = STACK.remove(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
