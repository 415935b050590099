// Stand-in for Facebook Audience Network's NativeAdListener (compiled name s).
package com.facebook.ads;

/** Listener for q (native ad), adding the media-downloaded callback. */
public interface s extends d_2 {

    /** The ad's media finished downloading. */
    void d(a_2 ad);
}
