/*
 * Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that keep their hits on this
 * device (see Tracker). Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** from a tracker configuration (xml resource); the configuration is not read */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** no reports are made */
    public void enableAutoActivityReports(Application application) {
    }
}
