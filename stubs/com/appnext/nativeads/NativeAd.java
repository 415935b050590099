// Stand-in for Appnext's NativeAd: loads a blank ad with empty texts (or an error when
// AppnextSettings.failLoads is set); it displays nothing.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.appnext.core.AppnextError;
import com.appnext.core.AppnextSettings;

import java.util.List;

/** Native ad. */
public class NativeAd {

    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    /** Accepted and ignored: the stand-in draws nothing. */
    public void setPrivacyPolicyColor(int color) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer is posted on the main looper, to the listener set by then. */
    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAdListener current = listener;
                if (current == null) {
                    return;
                }
                if (AppnextSettings.failLoads) {
                    current.onError(NativeAd.this, new AppnextError("No Ads"));
                } else {
                    current.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Fetches nothing and leaves the view as it is. */
    public void downloadAndDisplayImage(ImageView view, String url) {
    }

    /** Icon URL; empty. */
    public String getIconURL() {
        return "";
    }

    /** Title; empty. */
    public String getAdTitle() {
        return "";
    }

    /** Accepted and ignored: the stand-in has no media. */
    public void setMediaView(MediaView mediaView) {
    }

    /** Store rating; empty. */
    public String getStoreRating() {
        return "";
    }

    /** Description; empty. */
    public String getAdDescription() {
        return "";
    }

    /** A click on one of the views calls the clicked callback. */
    public void registerClickableViews(List<View> views) {
        for (View view : views) {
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

    /** Accepted and ignored: the stand-in draws nothing. */
    public void setNativeAdView(NativeAdView view) {
    }
}
