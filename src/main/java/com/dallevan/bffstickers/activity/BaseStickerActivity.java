package com.dallevan.bffstickers.activity;

import android.support.v7.app.c_2;

public abstract class BaseStickerActivity extends c_2 {

    @Override
    public boolean h() {
        onBackPressed();
        return true;
    }
}
