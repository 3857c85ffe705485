/*
 * Static holder for the game's Activity; it is null until setActivityInstance is called, and the
 * tests set it before reading the install referrer.
 */
package org.hcg.util;

import android.app.Activity;

/**
 * Holds the game's Activity.
 */
public class GameContext {
    private static Activity activityInstance;

    public static Activity getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(Activity activity) {
        activityInstance = activity;
    }
}
