/*
 * Only counts started activities here, while the library's EasyTracker also sends hits.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Google Analytics v3 EasyTracker: counts started activities; sends nothing.
 */
public class EasyTracker {

    private static EasyTracker instance;
    private int activitiesActive;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    public void activityStart(Activity activity) {
        activitiesActive++;
    }

    public void activityStop(Activity activity) {
        activitiesActive = Math.max(0, activitiesActive - 1);
    }
}
