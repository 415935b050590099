// Stand-in for Appnext's BannerListener: a class whose callbacks do nothing by default.
package com.appnext.banners;

import com.appnext.core.AppnextError;

/** Banner callbacks; override the ones needed. */
public class BannerListener {

    public void adImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded(String bannerId) {
    }

    public void onError(AppnextError error) {
    }
}
