package com.dallevan.bffstickers.retrolib;

import b.w;

import e.m;

import java.util.concurrent.TimeUnit;

public class ServiceFactory {
    /**
     * Unlike RetrofitClient, every call builds a new client and service object for the given base
     * address; nothing is cached.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        w okHttpClient = new w.a_2()
                .a(30, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS)
                .a();

        m retrofit = new m.a_2()
                .a(baseUrl)
                .a(e.a.a.a_2.a())
                .a(okHttpClient)
                .a();
        return retrofit.a(serviceClass);
    }
}
