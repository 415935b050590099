// Stand-in for Facebook Audience Network's AdListener.
package com.facebook.ads;

/** Callbacks shared by all Facebook ads. */
public interface AdListener {

    /** The ad loaded. */
    void onAdLoaded(Ad ad);

    /** The ad failed to load. */
    void onError(Ad ad, AdError error);

    /** The ad was clicked. */
    void onAdClicked(Ad ad);

    /** The ad logged an impression. */
    void onLoggingImpression(Ad ad);
}
