// Stand-in for Facebook Audience Network's AdListener (compiled name d_2).
package com.facebook.ads;

/** Callbacks shared by all Facebook ads. */
public interface d_2 {

    /** The ad loaded. */
    void a(a_2 ad);

    /** The ad failed to load. */
    void a(a_2 ad, c_2 error);

    /** The ad was clicked. */
    void b(a_2 ad);

    /** The ad logged an impression. */
    void c(a_2 ad);
}
