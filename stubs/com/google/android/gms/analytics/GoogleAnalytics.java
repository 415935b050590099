// Stand-in for Google Analytics' GoogleAnalytics: one shared, inert instance.
package com.google.android.gms.analytics;

import android.content.Context;

/** Analytics entry point; does nothing. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** Returns the shared instance. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }
}
