// Stand-in for Google Analytics' GoogleAnalytics (compiled name b_2): one shared, inert instance.
package com.google.android.gms.analytics;

import android.content.Context;

/** Analytics entry point; does nothing. */
public final class b_2 {

    private static b_2 instance;

    private b_2() {
    }

    /** Returns the shared instance. */
    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
