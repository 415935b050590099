// Stand-in for Appnext's Interstitial: loads a blank ad (or an error when
// AppnextSettings.failLoads is set); showing only marks it shown and uses it up.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextSettings;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

/** Interstitial ad. */
public class Interstitial {

    private OnAdError onAdError;
    private OnAdLoaded onAdLoaded;
    private boolean loaded;
    private boolean showing;

    public Interstitial(Context context, String placementId) {
    }

    /** Loads an ad; the answer is posted on the main looper, to the callbacks set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AppnextSettings.failLoads;
                if (loaded) {
                    if (onAdLoaded != null) {
                        onAdLoaded.adLoaded("");
                    }
                } else if (onAdError != null) {
                    onAdError.adError("No Ads");
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: marks it shown and uses it up. Does nothing when none is loaded. */
    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
    }

    /** Whether an ad has been shown; nothing closes it in this stand-in. For tests. */
    public boolean isShowing() {
        return showing;
    }

    /** Accepted and ignored: the stand-in shows no UI. */
    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    /** Accepted and ignored: the stand-in shows no UI, so nothing is clicked. */
    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.onAdLoaded = callback;
    }
}
