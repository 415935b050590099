package com.dallevan.bffstickers.retrolib;

import android.support.annotation.Keep;

import b.ab;
import b.ac;

import com.dallevan.bffstickers.model.StickerPacksResponse;

import e.b.f;
import e.b.s;
import e.b.u;
import e.b.v;

@Keep
public interface APIService {

    @f(a = "GetJsonForStickerCategory.php")
    e.b_2<StickerPacksResponse> getStickerJson(@s(a = "pkg") String str);

    @f(a = "GetAppNextAdId.php")
    e.b_2<ab> getAppnextAdId(@s(a = "pkg") String str);

    @f
    @u
    e.b_2<ac> downloadFileByUrl(@v String str);
}
