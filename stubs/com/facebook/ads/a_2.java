// Stand-in for Facebook Audience Network's Ad interface (compiled name a_2): the ad object
// handed to every listener callback.
package com.facebook.ads;

/** Any Facebook ad; implemented by g, k and q. */
public interface a_2 {
}
