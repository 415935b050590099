// Stand-in for Facebook Audience Network's NativeAd: loads a blank ad with empty texts
// (or an error when AdSettings.failLoads is set).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Native ad. */
public class NativeAd implements Ad {

    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    /** Sets the listener; the one set when a callback runs is the one called. */
    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer is posted on the main looper. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAdListener current = listener;
                if (current == null) {
                    return;
                }
                if (AdSettings.failLoads) {
                    current.onError(NativeAd.this, new AdError("No fill"));
                } else {
                    current.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Whether the ad is invalidated; never the case here. */
    public boolean isAdInvalidated() {
        return false;
    }

    /** Advertiser name; empty. */
    public String getAdvertiserName() {
        return "";
    }

    /** Body text; empty. */
    public String getAdBodyText() {
        return "";
    }

    /** Whether the ad has a call to action; a blank ad has none. */
    public boolean hasCallToAction() {
        return false;
    }

    /** Call-to-action text; empty. */
    public String getAdCallToAction() {
        return "";
    }

    /** Sponsored label; empty. */
    public String getSponsoredTranslation() {
        return "";
    }

    /** Registers the ad's views; a click on one of the clickables calls the clicked callback. */
    public void registerViewForInteraction(View container, MediaView media, AdIconView icon, List<View> clickables) {
        for (View view : clickables) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }
}
