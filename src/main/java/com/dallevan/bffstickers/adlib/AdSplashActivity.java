package com.dallevan.bffstickers.adlib;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.dallevan.bffstickers.R;

/**
 * Shown for the 2 s before SBApp shows the interstitial; it then closes itself.
 */
public class AdSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash);
        new Handler().postDelayed(this::finish, 2000);
    }
}
