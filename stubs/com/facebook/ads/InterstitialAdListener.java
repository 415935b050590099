// Stand-in for Facebook Audience Network's InterstitialAdListener.
package com.facebook.ads;

/** Listener for InterstitialAd, adding displayed and dismissed callbacks. */
public interface InterstitialAdListener extends AdListener {

    /** The interstitial was displayed. */
    void onInterstitialDisplayed(Ad ad);

    /** The interstitial was dismissed. */
    void onInterstitialDismissed(Ad ad);
}
