// Stand-in for Facebook Audience Network's NativeAdBase (compiled name r): only holds the
// media cache flag enum.
package com.facebook.ads;

/** Holder for the nested media cache flag enum r.b_2. */
public final class r {

    private r() {
    }

    /** Which native ad media to cache when loading. */
    public enum b_2 {
        ALL
    }
}
