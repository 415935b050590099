// Stand-in for Facebook Audience Network's NativeAdListener.
package com.facebook.ads;

/** Listener for NativeAd, adding the media-downloaded callback. */
public interface NativeAdListener extends AdListener {

    /** The ad's media finished downloading. */
    void onMediaDownloaded(Ad ad);
}
