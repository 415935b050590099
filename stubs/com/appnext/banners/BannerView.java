// Stand-in for Appnext's BannerView: an empty view that layouts can inflate; a load answers with
// a blank ad (or an error when AppnextSettings.failLoads is set).
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;
import com.appnext.core.AppnextSettings;

/** Banner ad view. */
public class BannerView extends FrameLayout {

    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted and ignored: the stand-in draws nothing. */
    public void setBannerSize(BannerSize size) {
    }

    /** Loads the banner; the answer is posted on the main looper, to the listener set by then. */
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BannerListener current = listener;
                if (current == null) {
                    return;
                }
                if (AppnextSettings.failLoads) {
                    current.onError(new AppnextError("No Ads"));
                } else {
                    current.onAdLoaded("");
                }
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
