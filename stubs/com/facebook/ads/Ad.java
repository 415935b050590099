// Stand-in for Facebook Audience Network's Ad interface: the ad object handed to every listener
// callback.
package com.facebook.ads;

/** Any Facebook ad; implemented by AdView, InterstitialAd and NativeAd. */
public interface Ad {
}
