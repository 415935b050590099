/*
 * Top-level JSON reply that Gson fills; stickerPacks stays null when the sticker_packs key is
 * absent.
 */
package com.dallevan.bffstickers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerPacksResponse implements Serializable {
    @SerializedName("sticker_packs")
    ArrayList<StickerPack> stickerPacks;

    public ArrayList<StickerPack> getStickerPacks() {
        return stickerPacks;
    }
}
