// Stand-in for Facebook Audience Network's AdView: an empty banner view whose load
// answers with a blank ad, or an error when AdSettings.failLoads is set.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner ad view. */
public class AdView extends FrameLayout implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Sets the listener; the one set when the load answers is the one called. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the banner; the answer is posted on the main looper. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current == null) {
                    return;
                }
                if (AdSettings.failLoads) {
                    current.onError(AdView.this, new AdError("No fill"));
                } else {
                    current.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
