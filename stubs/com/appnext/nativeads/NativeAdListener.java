// Stand-in for Appnext's NativeAdListener: a class whose callbacks do nothing by default.
package com.appnext.nativeads;

import com.appnext.core.AppnextError;

/** Native ad callbacks; override the ones needed. */
public class NativeAdListener {

    public void adImpression(NativeAd nativeAd) {
    }

    public void onAdClicked(NativeAd nativeAd) {
    }

    public void onAdLoaded(NativeAd nativeAd) {
    }

    public void onError(NativeAd nativeAd, AppnextError error) {
    }
}
