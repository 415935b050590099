// Stand-in for Facebook Audience Network's AdSize.
package com.facebook.ads;

/** Banner size; only the 50dp-high banner size is provided. */
public final class AdSize {

    /** The 50dp-high banner size. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
