// Stand-in for Facebook Audience Network's NativeAdsManager: a load only marks it loaded
// (or not, when AdSettings.failLoads is set), on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loader for several native ads at once. */
public class NativeAdsManager {

    private boolean loaded;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    /** Loads the ads; the result is recorded on the main looper. */
    public void loadAds(NativeAdBase.MediaCacheFlag mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdSettings.failLoads;
            }
        });
    }

    /** Whether the last load succeeded. For tests. */
    public boolean isLoaded() {
        return loaded;
    }
}
