// Stand-in for Appnext's NativeAdRequest: its settings are accepted and ignored.
package com.appnext.nativeads;

/** Request passed to NativeAd.loadAd. */
public class NativeAdRequest {

    public enum CachingPolicy {
        STATIC_ONLY
    }

    public enum CreativeType {
        ALL
    }

    public enum VideoLength {
        SHORT
    }

    public enum VideoQuality {
        LOW
    }

    public NativeAdRequest() {
    }

    /**
     * Setters return this but store nothing, unlike Appnext's request, which keeps each setting.
     */
    public NativeAdRequest setCachingPolicy(CachingPolicy policy) {
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType type) {
        return this;
    }

    public NativeAdRequest setVideoLength(VideoLength length) {
        return this;
    }

    public NativeAdRequest setVideoQuality(VideoQuality quality) {
        return this;
    }
}
