// Stand-in for Appnext's BannerAdRequest: an empty request.
package com.appnext.banners;

/** Request passed to BannerView.loadAd. */
public class BannerAdRequest {

    public BannerAdRequest() {
    }
}
