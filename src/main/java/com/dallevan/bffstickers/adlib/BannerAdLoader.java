/*
 * Fills a container with a banner ad. It tries a Facebook Audience Network banner first and
 * switches to an Appnext banner only when that banner reports an error. The constructor starts the
 * Facebook load at once, so the container must already exist in the caller's layout. Both load
 * methods clear the container first, so the fallback replaces the failed banner instead of
 * stacking beneath it.
 */
package com.dallevan.bffstickers.adlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dallevan.bffstickers.R;

public class BannerAdLoader {
    public static String TAG = "a";
    Context context;
    LinearLayout container;
    AdView facebookBanner;

    public BannerAdLoader(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        loadFacebookBanner();
    }

    /**
     * Inflates the banner view without attaching it, requests an ad, and then adds the view to the
     * emptied container. The listener only passes each callback to the library's default
     * behaviour.
     */
    public void loadAppnextBanner() {
        container.removeAllViews();
        BannerView bannerView = (BannerView) LayoutInflater.from(context).inflate(R.layout.appnext_banner_layout, container, false);
        bannerView.setBannerSize(BannerSize.BANNER);
        BannerAdRequest request = new BannerAdRequest();
        bannerView.loadAd(request);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void adImpression() {
                super.adImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLoaded(String s) {
                super.onAdLoaded(s);
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
            }
        });
        container.addView(bannerView);
    }

    public void loadFacebookBanner() {
        container.removeAllViews();
        // The placement ID comes from string resources, and the fixed 50 dp banner height is
        // requested.
        facebookBanner = new AdView(context, context.getResources().getString(R.string.facebook_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Fall back to the Appnext banner when the Facebook banner fails
                loadAppnextBanner();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The view is added before loadAd, so it is already in the container when the ad arrives.
        container.addView(facebookBanner);
        facebookBanner.loadAd();


    }
}
