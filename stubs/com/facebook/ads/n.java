// Stand-in for Facebook Audience Network's InterstitialAdListener (compiled name n).
package com.facebook.ads;

/** Listener for k (interstitial), adding displayed and dismissed callbacks. */
public interface n extends d_2 {

    /** The interstitial was displayed. */
    void d(a_2 ad);

    /** The interstitial was dismissed. */
    void e(a_2 ad);
}
