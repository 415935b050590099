package com.dallevan.bffstickers;

import android.content.Context;

import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.model.PackFileInfo;

import java.io.File;

/**
 * Points a pack at its unzipped folder, files/stickers_asset/<identifier>, and gives each sticker
 * the size of its file there (0 while it is not unzipped).
 */
public class PackInstaller {

    public static void installPack(Context context, PackDetails pack) {
        File packDir = new File(context.getFilesDir(), "stickers_asset/" + pack.identifier);
        pack.setLocalPath(packDir.getPath());
        if (pack.getStickers() != null) {
            for (PackFileInfo sticker : pack.getStickers()) {
                sticker.setSize(new File(packDir, sticker.imageFile).length());
            }
        }
    }
}
