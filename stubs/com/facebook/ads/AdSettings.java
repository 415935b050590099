// Stand-in for Facebook Audience Network: holds the one test switch for every Facebook load.
// Not part of the vendor API as the app uses it; nothing in the app reads or writes it.
package com.facebook.ads;

/** Test controls shared by the AdView, InterstitialAd, NativeAd and NativeAdsManager stand-ins. */
public final class AdSettings {

    /**
     * When true, every Facebook load (banner, interstitial, native ad, native ads manager)
     * answers with its error callback instead of a blank ad. Set only by tests; reset it to
     * false afterwards, since it is static.
     */
    public static boolean failLoads = false;

    private AdSettings() {
    }
}
