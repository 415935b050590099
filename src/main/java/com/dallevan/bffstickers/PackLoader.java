package com.dallevan.bffstickers;

import android.content.Context;

import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.util.StickerDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the stored packs, each marked downloaded when its zip is in files/stickers_asset.
 */
public class PackLoader {

    public static ArrayList<PackDetails> loadPacks(Context context) {
        ArrayList<PackDetails> packs = new StickerDatabase(context).getAllStickerPacks();
        for (PackDetails pack : packs) {
            pack.setDownloaded(new File(context.getFilesDir(), "stickers_asset/" + pack.identifier + ".zip").exists());
        }
        return packs;
    }
}
