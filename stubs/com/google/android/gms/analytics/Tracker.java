/*
 * Stand-in for Google Analytics' Tracker: each hit sent is kept in hits, in order.
 */
package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    /**
     * Not in the SDK's Tracker, whose send dispatches each hit instead.
     */
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();

    /** nothing is reported */
    public void enableExceptionReporting(boolean enabled) {
    }

    /** nothing is reported */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
