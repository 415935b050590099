/*
 * Shows a native ad in a container. It asks Facebook Audience Network first and falls back to an
 * Appnext native ad when that request fails. The constructor starts the Facebook request; on load,
 * its listener inflates a card, fills it from the ad's metadata and registers views for clicks. On
 * error, loadAppnextNativeAd inflates its own layout through bindViews, and the Appnext listener
 * fills those fields once its ad loads. When previousAdView is set, it is hidden before a new ad
 * view is added.
 */
package com.dallevan.bffstickers.adlib;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.dallevan.bffstickers.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    public static String TAG = "b";
    Context context;
    LinearLayout container;
    /**
     * Ad view to hide when a newer ad is shown; both listeners' onAdLoaded hide it if it is set.
     */
    View previousAdView;
    CardView facebookCard;
    com.facebook.ads.NativeAd facebookNativeAd;
    RelativeLayout adContainer;
    private NativeAdView appnextAdView;
    private ImageView iconView;
    private TextView titleView;
    private TextView ratingView;
    private TextView descriptionView;
    private MediaView mediaView;
    private ProgressBar loadingBar;
    private Button installButton;
    /**
     * Views that open the Appnext ad when tapped: the install button and the media view.
     */
    private ArrayList<View> clickableViews;

    public NativeAdLoader(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        loadFacebookNativeAd();
    }

    /**
     * Inflates the Appnext layout without attaching it and keeps its child views in fields. It
     * must run before the Appnext listener's onAdLoaded, which reads those fields and adds
     * adContainer to the container.
     */
    private void bindViews() {

        adContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.appnext_native_ad, container, false);
        appnextAdView = adContainer.findViewById(R.id.na_view);
        iconView = adContainer.findViewById(R.id.na_icon);
        titleView = adContainer.findViewById(R.id.na_title);
        mediaView = adContainer.findViewById(R.id.na_media);
        loadingBar = adContainer.findViewById(R.id.progressBar);
        installButton = adContainer.findViewById(R.id.install);
        ratingView = adContainer.findViewById(R.id.rating);
        descriptionView = adContainer.findViewById(R.id.description);

        clickableViews = new ArrayList<>();
        clickableViews.add(installButton);
        clickableViews.add(mediaView);
    }

    private void loadFacebookNativeAd() {
        facebookNativeAd = new com.facebook.ads.NativeAd(context, context.getString(R.string.facebook_native_ad));
        facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this loader currently holds.
                if (facebookNativeAd == null || facebookNativeAd != ad) {
                    return;
                }

                // An invalidated ad is not shown, and no fallback starts in that case.
                if (facebookNativeAd.isAdInvalidated()) {
                    return;
                }

                if (previousAdView != null)
                    previousAdView.setVisibility(View.GONE);

                LayoutInflater inflater = LayoutInflater.from(context);


                // The container supplies layout parameters during inflation, but the card is added
                // explicitly on the next line.
                facebookCard = (CardView) inflater.inflate(R.layout.facebook_native_home_ad,
                        container, false);
                container.addView(facebookCard);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = facebookCard.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = facebookCard.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView nativeAdMedia = facebookCard.findViewById(R.id.native_ad_media);
                TextView nativeAdBody = facebookCard.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = facebookCard.findViewById(R.id.native_ad_sponsored_label);

                TextView nativeAdCallToAction = facebookCard.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());

                nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                // INVISIBLE keeps the call-to-action in the layout when it is hidden, so the card
                // keeps its size.
                nativeAdCallToAction.setVisibility(facebookNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                LinearLayout adChoicesContainer = (LinearLayout) facebookCard.findViewById(R.id.ad_choices_container);
                // The AdChoices view is added and brought to the front so it is drawn above the
                // card's other content.
                AdChoicesView adChoicesView = new AdChoicesView(context, facebookNativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                adChoicesContainer.bringToFront();

                sponsoredLabel.setText(facebookNativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Registers the whole container for interaction, with the media and icon views
                // supplying the creative. Only the title and the call-to-action are listed as
                // clickable.
                facebookNativeAd.registerViewForInteraction(container, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "onError: " + error.getErrorMessage());
                // Any Facebook error leads to a single Appnext attempt, and a failure there is
                // only logged.
                loadAppnextNativeAd();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        facebookNativeAd.loadAd();


    }

    public void loadAppnextNativeAd() {
        bindViews();
        // bindViews runs first so the listener fills freshly inflated views. The placement ID is
        // read from string resources.
        NativeAd nativeAd = new NativeAd(context, context.getResources().getString(R.string.appnext_interstitial_id));
        nativeAd.setPrivacyPolicyColor(Color.TRANSPARENT);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void adImpression(NativeAd nativeAd) {
                super.adImpression(nativeAd);
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                super.onAdClicked(nativeAd);
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                super.onAdLoaded(nativeAd);
                if (previousAdView != null)
                    previousAdView.setVisibility(View.GONE);
                container.addView(adContainer);
                // The progress bar is hidden on both load and error, so it stops once either
                // response arrives.
                loadingBar.setVisibility(View.GONE);
                nativeAd.downloadAndDisplayImage(iconView, nativeAd.getIconURL());
                titleView.setText(nativeAd.getAdTitle());
                nativeAd.setMediaView(mediaView);
                ratingView.setText(nativeAd.getStoreRating());
                descriptionView.setText(nativeAd.getAdDescription());
                // Clicks are registered on the install button and media view collected in
                // bindViews, and the ad is tied to the wrapping NativeAdView.
                nativeAd.registerClickableViews(clickableViews);
                nativeAd.setNativeAdView(appnextAdView);
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError appnextError) {
                super.onError(nativeAd, appnextError);
                loadingBar.setVisibility(View.GONE);
                Log.e(TAG, "onError: AppNext" + appnextError.getErrorMessage() );
            }
        });

        // Only static resources are cached and any creative type is accepted. Video, when served,
        // is requested short and in low quality.
        NativeAdRequest request = new NativeAdRequest();
        request.setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY);
        request.setCreativeType(NativeAdRequest.CreativeType.ALL);
        request.setVideoLength(NativeAdRequest.VideoLength.SHORT);
        request.setVideoQuality(NativeAdRequest.VideoQuality.LOW);
        nativeAd.loadAd(request);
    }
}
