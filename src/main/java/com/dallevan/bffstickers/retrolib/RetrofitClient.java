package com.dallevan.bffstickers.retrolib;

import android.util.Base64;

import e.m;

import java.io.UnsupportedEncodingException;

public class RetrofitClient {
    private static m instance;

    /**
     * Builds the client only on the first call and returns the same object afterwards; returns
     * null if building never succeeded.
     */
    public static m getInstance() {

        byte[] url = Base64.decode("aHR0cDovL3NoYXlvbmFjb25zdWx0YW50LmNvbQ==", Base64.DEFAULT);
        try {
            String decoded = new String(url,"UTF-8");
            if (instance == null) {
                instance = new m.a_2()
                        .a(decoded)
                        .a(e.a.a.a_2.a())
                        .a();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return instance;
    }
}
