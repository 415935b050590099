/*
 * Runs the launcher path under Robolectric. The splash activity is set up, and the activity it
 * starts next is read from its shadow and checked to be HomeActivity. That intent then drives a
 * full HomeActivity setup, so any startup failure there fails the test.
 */
package com.dallevan.bffstickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallevan.bffstickers.activity.HomeActivity;
import com.dallevan.bffstickers.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does: SBApp, then the launcher activity, and prints where it lands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashScreenOpensHome() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Shown: " + next.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, next).setup();
    }
}
