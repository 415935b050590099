/*
 * Robolectric tests of SBApp's ad handling, of the banner and native ad fallbacks, of the ad
 * splash screen and of how opened OneSignal notifications are routed. setUp allows ads and takes
 * the running SBApp. The tests set failLoads on AdSettings or AppnextSettings so that those loads
 * fail, and tearDown clears both flags. nextStarted takes the next started intent off the app's
 * list and reports its class name, or its data string when it has no component, or null. idle
 * drains the main looper so queued load callbacks run before checks.
 */
package com.dallevan.bffstickers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.appnext.banners.BannerView;
import com.appnext.core.AppnextSettings;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.activity.EntryActivity;
import com.dallevan.bffstickers.activity.HomeActivity;
import com.dallevan.bffstickers.adlib.AdSplashActivity;
import com.dallevan.bffstickers.adlib.BannerAdLoader;
import com.facebook.ads.AdSettings;
import com.onesignal.OneSignal;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private SBApp app;

    @Before
    public void setUp() {
        // canShowAd is static, so each test sets it rather than depend on what another test left.
        SBApp.canShowAd = true;
        app = (SBApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AdSettings.failLoads = false;
        AppnextSettings.failLoads = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void onCreateSetsUpAndLoadsBothInterstitials() {
        // Lets the loads started in the app's onCreate report back before their state is checked.
        idle();
        assertEquals("playtime.ttf", CalligraphyConfig.get().getFontPath());
        assertTrue(app.facebookInterstitial.isAdLoaded());
        assertTrue(app.appnextInterstitial.isAdLoaded());
        assertTrue(app.facebookNativeAd.isLoaded());
    }

    @Test
    public void facebookInterstitialFollowsTheSplashAndAdsWait30Seconds() {
        idle();
        // Apps that target Android 9 or later may start an activity from the Application only in
        // a new task.
        app.getApplicationInfo().targetSdkVersion = 28;
        // The first call starts AdSplashActivity and shows the Facebook interstitial only after 2
        // s of looper time. The second call within that window starts nothing.
        app.showAd();
        app.showAd();
        assertEquals(AdSplashActivity.class.getName(), nextStarted());
        assertNull("a second call within the 2 s shows nothing", nextStarted());
        assertFalse(app.facebookInterstitial.isShowing());
        // After those 2 s the interstitial shows and canShowAd turns false, blocking further ads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(app.facebookInterstitial.isShowing());
        assertFalse(SBApp.canShowAd);

        // Dismissing must lead to a fresh Facebook load. A showAd call within the blocked period
        // starts no splash and shows no Appnext ad either.
        app.facebookInterstitial.dismiss();
        idle();
        assertTrue(app.facebookInterstitial.isAdLoaded());
        app.showAd();
        assertNull(nextStarted());
        assertFalse(app.appnextInterstitial.isShowing());

        // After 30 s of looper time canShowAd is true again, and showAd starts the splash once
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(SBApp.canShowAd);
        app.showAd();
        assertEquals(AdSplashActivity.class.getName(), nextStarted());
    }

    @Test
    public void adSplashClosesItself() {
        AdSplashActivity splash = Robolectric.setupActivity(AdSplashActivity.class);
        assertFalse(splash.isFinishing());
        // The splash is still open right after setup and finishes itself once 2 s of looper time
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appnextStandsInWhenFacebookFails() {
        // With Facebook loads failing, showAd starts no splash and shows the Appnext interstitial
        // directly. Once it shows, a new Appnext load is requested.
        AdSettings.failLoads = true;
        idle();
        app.showAd();
        assertNull(nextStarted());
        assertTrue(app.appnextInterstitial.isShowing());
        assertFalse(SBApp.canShowAd);
        idle();
        assertTrue("a new Appnext ad is asked for", app.appnextInterstitial.isAdLoaded());
    }

    @Test
    public void noAdWhenBothNetworksFail() {
        // With both networks failing nothing is shown, and canShowAd stays true so later attempts
        // are not blocked.
        AdSettings.failLoads = true;
        AppnextSettings.failLoads = true;
        idle();
        app.showAd();
        assertNull(nextStarted());
        assertFalse(app.appnextInterstitial.isShowing());
        assertTrue(SBApp.canShowAd);
    }

    @Test
    public void bannerFallsBackToAppnextOnFacebookError() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout container = new LinearLayout(activity);
        // Constructing a BannerAdLoader loads and attaches the banner by itself. The count stays 1
        // after the second loader, so the container never holds both the Facebook AdView and the
        // Appnext BannerView.
        new BannerAdLoader(activity, container);
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);

        AdSettings.failLoads = true;
        new BannerAdLoader(activity, container);
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void homeNativeAdFallsBackToAppnext() {
        AdSettings.failLoads = true;
        // With Facebook failing, the home screen's native ad container holds one view containing
        // na_view. With Appnext failing as well, the container stays empty.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout container = home.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.na_view) != null);

        AppnextSettings.failLoads = true;
        HomeActivity bare = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) bare.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void notificationKeysOpenWhatTheySay() throws Exception {
        // "url -<package>" opens the Play Store page for that package, and "web <address>" opens
        // that address. nextStarted reports the data string for these component-less intents.
        OneSignal.notificationOpened(new JSONObject("{\"customKey\":\"url -com.example.game\"}"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", nextStarted());
        OneSignal.notificationOpened(new JSONObject("{\"customKey\":\"web https://example.com/news\",\"isVideo\":\"no\"}"));
        assertEquals("https://example.com/news", nextStarted());
        // Any other key, such as "sale", opens EntryActivity.
        OneSignal.notificationOpened(new JSONObject("{\"customKey\":\"sale\"}"));
        assertEquals(EntryActivity.class.getName(), nextStarted());
        // Neither a null payload nor one without customKey may start anything, so a single null
        // check covers both calls.
        OneSignal.notificationOpened(null);
        OneSignal.notificationOpened(new JSONObject("{}"));
        assertNull(nextStarted());

        shadowOf(app).checkActivities(true);
        // The capitalised key still takes the store-link path. With checkActivities(true) nothing
        // handles that link, so the app records no activity and shows the install toast.
        OneSignal.notificationOpened(new JSONObject("{\"customKey\":\"Url -com.example.game\"}"));
        assertNull(nextStarted());
        assertEquals("Please Install Google Play Store!", ShadowToast.getTextOfLatestToast());
    }
}
