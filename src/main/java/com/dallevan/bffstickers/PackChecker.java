package com.dallevan.bffstickers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp, through the whitelist-check provider of its public sticker-app contract, whether
 * it already has a pack of this app.
 */
public class PackChecker {
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String WHITELIST_AUTHORITY = WHATSAPP_PACKAGE + ".provider.sticker_whitelist_check";

    /**
     * False when WhatsApp is not installed or offers no such provider.
     */
    public static boolean isPackAdded(Context context, String identifier) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(WHATSAPP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageManager.resolveContentProvider(WHITELIST_AUTHORITY, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(WHITELIST_AUTHORITY)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
