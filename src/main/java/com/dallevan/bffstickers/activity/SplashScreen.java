/*
 * Launch screen that opens HomeActivity and finishes itself straight from onCreate. It also
 * defines a storage-permission path. requestStoragePermission asks for WRITE_EXTERNAL_STORAGE with
 * request code 1 on API levels above 21, or opens home if the permission is already granted.
 * onRequestPermissionsResult opens home on a grant and asks again on a denial.
 */
package com.dallevan.bffstickers.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.dallevan.bffstickers.util.SBApp;

public class SplashScreen extends AppCompatActivity {

    private static final String TAG = "SplashScreen";
    SBApp app;

    /**
     * finish removes the splash from the back stack, so back from home does not return here.
     */
    private void openHome() {
        startActivity(new Intent(SplashScreen.this, HomeActivity.class));
        finish();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // On API 21 and below this method does nothing: it neither requests nor navigates.
        if (Build.VERSION.SDK_INT > 21) {
            if (!hasStoragePermission()) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                this.openHome();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (SBApp) this.getApplication();
        openHome();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, which the platform returns when a request is interrupted,
                // is handled like a denial and triggers another request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openHome();
                } else {
                    requestStoragePermission();
                }
            }
        }
    }

}
