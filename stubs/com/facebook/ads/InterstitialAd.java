// Stand-in for Facebook Audience Network's InterstitialAd: loads a blank ad (or an error
// when AdSettings.failLoads is set); showing only marks it shown, and dismiss()
// stands in for the user closing it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Sets the listener; the one set when a callback runs is the one called. */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad; the answer is posted on the main looper. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdSettings.failLoads;
                InterstitialAdListener current = listener;
                if (current == null) {
                    return;
                }
                if (loaded) {
                    current.onAdLoaded(InterstitialAd.this);
                } else {
                    current.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    /** Whether a loaded ad is waiting to be shown. */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** Whether the ad is invalidated; never the case here. */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Shows the loaded ad: marks it shown, uses it up and calls the displayed callback.
     *
     * @return false, doing nothing, when no ad is loaded
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        showing = true;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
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
            listener.onInterstitialDismissed(this);
        }
    }
}
