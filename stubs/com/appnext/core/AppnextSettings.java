// Stand-in for Appnext: holds the one test switch for every Appnext load. Not part of the
// vendor API as the app uses it; nothing in the app reads or writes it.
package com.appnext.core;

/** Test controls shared by all Appnext stand-ins (Interstitial, BannerView, NativeAd). */
public final class AppnextSettings {

    /**
     * When true, every Appnext load (interstitial, banner, native ad) answers with its error
     * callback instead of a blank ad. Set only by tests; reset it to false afterwards, since it
     * is static.
     */
    public static boolean failLoads = false;

    private AppnextSettings() {
    }
}
