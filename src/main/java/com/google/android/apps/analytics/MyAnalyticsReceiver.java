package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives the Play store's INSTALL_REFERRER broadcast and keeps its referrer.
 */
public class MyAnalyticsReceiver extends BroadcastReceiver {
    private static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(KEY_REFERRER);
        if (referrer != null) {
            preferences(context).edit().putString(KEY_REFERRER, referrer).apply();
        }
    }

    /**
     * The referrer that the install broadcast gave, "" when none came.
     */
    public static String getAdReferrer(Context context) {
        return preferences(context).getString(KEY_REFERRER, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("install_referrer", Context.MODE_PRIVATE);
    }
}
