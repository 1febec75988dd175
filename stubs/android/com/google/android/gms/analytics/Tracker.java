/*
 * Stand-in for a Google Analytics tracker (a Google service, not rebuilt here): it sends nothing, so
 * its settings have nothing to change.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker(String trackingId) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
