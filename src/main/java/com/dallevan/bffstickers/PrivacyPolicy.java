/*
 * Screen that shows the privacy policy; all of its content comes from the activity_privacy_policy
 * layout, with no other logic.
 */
package com.dallevan.bffstickers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's privacy policy text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
