/*
 * Builds a new Retrofit service proxy for any interface type on each call. Each proxy gets its own
 * OkHttp client with 30-second connect, read and write timeouts and a Gson converter.
 */
package com.dallevan.bffstickers.retrolib;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ServiceFactory {
    /**
     * Nothing is cached, so two calls give two clients and two Retrofit objects. Retrofit rejects
     * a baseUrl whose path does not end in a slash.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(serviceClass);
    }
}
