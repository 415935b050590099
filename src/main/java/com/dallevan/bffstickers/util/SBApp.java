/*
 * Process-wide Application that, at start-up, sets up notification handling, a default font,
 * analytics, a batch of native ads and two interstitial ads. showAd prefers the
 * facebookInterstitial, shown two seconds after a splash activity, and falls back to
 * appnextInterstitial. Either path clears the static canShowAd gate and restarts adTimer, whose
 * onFinish reopens the gate 30 seconds later. onCreate must run before showAd or either load
 * method, because it creates the ad objects and the timer they dereference. Opened notifications
 * are routed by the customKey in their extra data to a store page, a web address or EntryActivity.
 */
package com.dallevan.bffstickers.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.activity.EntryActivity;
import com.dallevan.bffstickers.adlib.AdSplashActivity;
import com.dallevan.bffstickers.model.StickerPack;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SBApp extends Application {

    /**
     * Static, so it is shared by the whole process. This class only creates it empty.
     */
    public static ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    private static GoogleAnalytics analyticsTracker;
    private static Handler handler = new Handler();
    /**
     * Assigned in onCreate and stays null until then.
     */
    private static SBApp instance;
    public static String TAG = SBApp.class.getSimpleName();
    /**
     * Created and asked to load in onCreate. Nothing else in this class reads it.
     */
    NativeAdsManager facebookNativeAd;
    InterstitialAd facebookInterstitial;
    Interstitial appnextInterstitial;
    /**
     * Gate for showAd. It starts true, is cleared when an ad is shown, and is set back to true by
     * adTimer's onFinish.
     */
    public static boolean canShowAd = true;
    /**
     * A 30 s countdown with 1 s ticks, created and started in onCreate and restarted by showAd
     * after each ad.
     */
    CountDownTimer adTimer;

    /**
     * Does nothing while canShowAd is false. Otherwise it shows the first interstitial if it is
     * ready, or else the Appnext one if that is loaded. If neither is loaded, it only requests a
     * new Appnext ad.
     */
    public void showAd() {
        if (canShowAd) {
            // Only an ad that is loaded and not invalidated takes this path.
            if (facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated() && facebookInterstitial != null) {
                // canShowAd is cleared at once, so a showAd call within the next 2 seconds does
                // nothing.
                canShowAd = false;
                // The splash activity starts at once, and the interstitial follows 2000 ms later
                // from a Handler on this thread. NEW_TASK because the Application starts it.
                startActivity(new Intent(SBApp.this, AdSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        facebookInterstitial.show();
                        // The cooldown starts when the ad appears, not when showAd is called.
                        // Example: a call at t=10 s shows the ad at t=12 s, and canShowAd is false
                        // from t=10 s until t=42 s.
                        adTimer.start();
                    }
                }, 2000);
                // Returning here skips the Appnext reload below, so that reload runs only after an
                // Appnext ad is shown or when no ad was ready.
                return;
            } else if (appnextInterstitial.isAdLoaded()) {
                appnextInterstitial.showAd();
                canShowAd = false;
                adTimer.start();
            }

            // Asks for a fresh Appnext ad for the next call, either after one was just shown or
            // because none was loaded.
            loadAppnextAd();
        }
    }

    /**
     * Thin wrapper that showAd uses to request the next Appnext ad.
     */
    public void loadAppnextAd() {
        appnextInterstitial.loadAd();
    }

    /**
     * Starts the first Appnext load and then registers callbacks on the same object. Only errors
     * are logged; the loaded and clicked callbacks do nothing.
     */
    public void initAppnext() {
        appnextInterstitial.loadAd();
        // Lets the back button close a shown Appnext ad.
        appnextInterstitial.setBackButtonCanClose(true);
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                Log.e(TAG, "Appnext adError: " + s);
            }
        });
        appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {

            }
        });
        appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s) {
            }
        });

    }

    /**
     * Must run after facebookInterstitial is created. The listener's dismissed callback calls loadAd() again,
     * the same call made at the end of this method.
     */
    public void loadFacebookInterstitial() {
        // The listener is set before the loadAd call at the end, so the first load already reports
        // to it.
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "onAdLoaded: ");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "onError: " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitial.loadAd();
            }
        });
        facebookInterstitial.loadAd();
    }

    /**
     * The order is needed: the ad objects and adTimer are created before loadFacebookInterstitial
     * and initAppnext, which dereference them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Opened notifications go to NotificationOpenedHandler. The device is unsubscribed while
        // the user has notifications turned off.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // Views that do not set their own R.attr.fontPath get playtime.ttf as their font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("playtime.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Asks for up to 5 native ads, with all of their media cached.
        facebookNativeAd = new NativeAdsManager(this, getString(R.string.facebook_native_ad), 5);

        facebookNativeAd.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_interstitial_ad_id));
        appnextInterstitial = new Interstitial(this, getString(R.string.appnext_interstitial_id));
        analyticsTracker = GoogleAnalytics.getInstance(this);

        // The first run only matters if an ad is shown in the opening 30 s, because canShowAd
        // already starts true. After that, showAd restarts the timer each time it shows an ad.
        adTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                canShowAd = true;
            }
        }.start();

        // Both loads run only after their ad objects exist a few lines above.
        loadFacebookInterstitial();
        initAppnext();

    }

    /**
     * Reads customKey and isVideo from the notification's extra data and opens a screen from
     * customKey. Nothing is started when there is no data, no customKey, or a web key whose
     * address cannot be opened.
     */
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;


            Log.e("OneSignalExample", "OneSignal App Notification in JSON Format: " + data);


            String isVideo = null;
            String customKey = null;

            if (data != null) {
                try {
                    // getString throws JSONException for a missing key, which skips every later
                    // read. A customKey already read is kept, so a payload with customKey but no
                    // isVideo still reaches the routing below.
                    customKey = data.getString("customKey");
                    Log.e(TAG, "notificationOpened:customKey " + data.getString("customKey"));

                    isVideo = data.getString("isVideo");
                    // The remaining fields are read but not used.
                    data.getString("videoId");
                    data.getString("videoTitle");
                    data.getString("offlineVideoData");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This branch and the customKey-only branch below route customKey in the same way.
                // isVideo only decides which copy runs.
                if (isVideo != null) {
                    if (customKey != null) {
                        try {
                            Log.e(TAG, "notificationOpened: Inside");
                            if (customKey.startsWith("url") || customKey.startsWith("Url")) {
                                // The package id is the text after the last '-'. For example, "url
                                // -com.example.app" gives com.example.app. A key with no '-' keeps
                                // the whole key, because lastIndexOf returns -1 and the substring
                                // starts at 0.
                                String playstoreId = "https://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1, customKey.length());
                                Uri uri = Uri.parse(playstoreId);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // ActivityNotFoundException means no app on the device handles the
                                // store link, so a toast is shown instead.
                                try {
                                    startActivity(intent);
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (!customKey.startsWith("Web") && !customKey.startsWith("web")) {
                                Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                return;
                            }
                        } catch (Exception e) {
                            // Error happenned then start the intent
                            e.printStackTrace();
                            Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            return;
                        }
                        // "web <url>": open the given address
                        try {
                            // Drops the first four characters and trims the rest. For example,
                            // "web  abc " becomes " abc " and then "abc". The result is parsed as
                            // a URI exactly as it stands.
                            customKey = customKey.substring(4, customKey.length()).trim();
                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(customKey));
                            browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(browseIntent);
                        } catch (Exception e) {
                            // Ignored.
                        }

                    } else
                        return;
                } else if (customKey != null) {
                    // This copy runs for payloads that have a customKey but no isVideo.
                    try {
                        Log.e(TAG, "notificationOpened: Inside");
                        /*
                         customKey formats:
                         "url -<package>" opens the app's Play Store page,
                         "web <url>" (or "Web <url>") opens a website,
                         anything else opens the entry screen.
                         */
                        if (customKey.startsWith("url") || customKey.startsWith("Url")) {
                            // As in the isVideo branch, the package id is everything after the
                            // last '-'.
                            String playstoreId = "https://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1, customKey.length());
                            Uri uri = Uri.parse(playstoreId);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            try {
                                startActivity(intent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (!customKey.startsWith("Web") && !customKey.startsWith("web")) {
                            Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            return;
                        }
                    } catch (Exception e) {
                        // Error happenned then start the intent
                        e.printStackTrace();
                        Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        return;
                    }

                    // "web <url>": open the given address
                    try {
                        // The same four-character prefix strip and trim as in the isVideo branch.
                        customKey = customKey.substring(4, customKey.length()).trim();
                        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(customKey));
                        browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(browseIntent);
                    } catch (Exception e) {
                        // Ignored.
                    }

                } else
                    return;
            }
        }

    }
}
