/*
 * Base activity whose toolbar Up action does the same as Back.
 */
package com.dallevan.bffstickers.activity;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseStickerActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
