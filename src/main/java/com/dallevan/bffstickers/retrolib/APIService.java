/*
 * Declares the Retrofit endpoints: two GET calls that send a package name as the pkg query
 * parameter, one parsed by the converter into StickerPacksResponse and one left as a raw body,
 * plus a streamed download from an address the caller supplies.
 */
package com.dallevan.bffstickers.retrolib;

import android.support.annotation.Keep;

import okhttp3.ResponseBody;

import com.dallevan.bffstickers.model.StickerPacksResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@Keep
public interface APIService {

    @GET("GetJsonForStickerCategory.php")
    Call<StickerPacksResponse> getStickerJson(@Query("pkg") String pkg);

    @GET("GetAppNextAdId.php")
    Call<ResponseBody> getAppnextAdId(@Query("pkg") String pkg);

    /**
     * Url replaces the base URL for this call only, and Streaming hands the body over without
     * buffering it, so a large file need not fit in memory.
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFileByUrl(@Url String url);
}
