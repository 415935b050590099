// Stand-in for Facebook Audience Network's InterstitialAd (compiled name k): loads a blank ad
// (or an error when AdSettings.failLoads is set); showing only marks it shown, and dismiss()
// stands in for the user closing it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad. */
public class k implements a_2 {

    private n listener;
    private boolean loaded;
    private boolean showing;

    public k(Context context, String placementId) {
    }

    /** Sets the listener; the one set when a callback runs is the one called. */
    public void a(n listener) {
        this.listener = listener;
    }

    /** Loads an ad; the answer is posted on the main looper. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdSettings.failLoads;
                n current = listener;
                if (current == null) {
                    return;
                }
                if (loaded) {
                    current.a(k.this);
                } else {
                    current.a(k.this, new c_2("No fill"));
                }
            }
        });
    }

    /** Whether a loaded ad is waiting to be shown. */
    public boolean c() {
        return loaded;
    }

    /** Whether the ad is invalidated; never the case here. */
    public boolean b() {
        return false;
    }

    /**
     * Shows the loaded ad: marks it shown, uses it up and calls the displayed callback.
     *
     * @return false, doing nothing, when no ad is loaded
     */
    public boolean d() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        showing = true;
        if (listener != null) {
            listener.d(this);
        }
        return true;
    }

    /** Whether the ad has been shown and not yet dismissed. For tests. */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Stands in for the user closing the shown ad: calls the dismissed callback. Does nothing
     * when the ad is not showing. For tests.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (listener != null) {
            listener.e(this);
        }
    }
}
