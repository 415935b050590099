// Stand-in for Facebook Audience Network's NativeAdBase: only holds the media cache flag
// enum.
package com.facebook.ads;

/** Holder for the nested MediaCacheFlag enum. */
public final class NativeAdBase {

    private NativeAdBase() {
    }

    /** Which native ad media to cache when loading. */
    public enum MediaCacheFlag {
        ALL
    }
}
