/*
 * Returns the ad install referrer from MyAnalyticsReceiver, looked up with the activity instance
 * held by GameContext.
 */
package com.google.android.apps.analytics;

import android.app.Activity;

import org.hcg.util.GameContext;

public class AdInstallRefMointor {
    public static String checkAdInstalledRef(Activity activity) {
        return MyAnalyticsReceiver.getAdReferrer(GameContext.getActivityInstance());
    }
}
