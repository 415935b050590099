/*
 * Lazily builds one shared Retrofit with a Gson converter, taking its base URL from a Base64
 * constant that is decoded as UTF-8 on every call.
 */
package com.dallevan.bffstickers.retrolib;

import android.util.Base64;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.UnsupportedEncodingException;

public class RetrofitClient {
    private static Retrofit instance;

    public static Retrofit getInstance() {

        byte[] url = Base64.decode("aHR0cDovL3NoYXlvbmFjb25zdWx0YW50LmNvbQ==", Base64.DEFAULT);
        try {
            String decoded = new String(url,"UTF-8");
            // Only the first call that gets past the decode builds the instance. Later calls
            // repeat the decode but return the same object.
            if (instance == null) {
                instance = new Retrofit.Builder()
                        .baseUrl(decoded)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is null if the decode threw before any instance was built.
        return instance;
    }
}
