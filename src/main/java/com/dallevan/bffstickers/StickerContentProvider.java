package com.dallevan.bffstickers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.model.PackFileInfo;
import com.dallevan.bffstickers.util.StickerDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the stored packs to WhatsApp as its public contract for third-party sticker apps asks:
 * metadata of all packs or of one, the stickers of a pack, and each file of a pack from
 * files/stickers_asset/<identifier>/. The "refreshdata" call reloads the packs from the database.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.dallevan.bffstickers.stickercontentprovider";
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY).appendPath("metadata").build();

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    /**
     * Maps a URI to one of the four codes. Each * matches a single path segment, so a
     * stickers_asset path with more segments gets NO_MATCH.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_CODE);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * Order matters: addPackRow fills its row by position, so a column added here needs a value at
     * the same place there.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link",
            "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * Null until the first read and again after refreshdata; guarded by this provider's monitor,
     * which getPacks also synchronizes on.
     */
    private List<PackDetails> packs;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<PackDetails> getPacks() {
        if (packs == null) {
            // Takes the whole list in one read, so later changes to the database are not seen
            // until refreshdata clears it.
            packs = new StickerDatabase(getContext()).getAllStickerPacks();
        }
        return packs;
    }

    /**
     * Linear search by exact identifier. If two packs share an identifier, the first stored one
     * wins; an unknown identifier yields null.
     */
    private PackDetails findPack(String identifier) {
        for (PackDetails pack : getPacks()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("refreshdata".equals(method)) {
            synchronized (this) {
                // getPacks reads the database again on the next request.
                packs = null;
            }
        }
        // Returns null for every method, refreshdata included; any other method name does nothing.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor;
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                cursor = new MatrixCursor(PACK_COLUMNS);
                for (PackDetails pack : getPacks()) {
                    addPackRow(cursor, pack);
                }
                break;
            // An unknown identifier gives an empty cursor that still has the columns, not an
            // error.
            case METADATA_CODE_FOR_SINGLE_PACK:
                cursor = new MatrixCursor(PACK_COLUMNS);
                PackDetails pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    addPackRow(cursor, pack);
                }
                break;
            case STICKERS_CODE:
                cursor = new MatrixCursor(STICKER_COLUMNS);
                PackDetails stickerPack = findPack(uri.getLastPathSegment());
                if (stickerPack != null && stickerPack.getStickers() != null) {
                    for (PackFileInfo sticker : stickerPack.getStickers()) {
                        // Emojis are sent as one comma-joined string; for example, two emojis x
                        // and y become "x,y".
                        cursor.addRow(new Object[]{sticker.imageFile, TextUtils.join(",", sticker.emojis)});
                    }
                }
                break;
            // stickers_asset URIs also land here; their files are served only through
            // openAssetFile.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Ties the cursor to this URI, so a notifyChange on the URI reaches whoever holds the
        // cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private void addPackRow(MatrixCursor cursor, PackDetails pack) {
        // Values follow PACK_COLUMNS. The store link is built from this app's package name,
        // image_data_version is the fixed "1", and the last two columns are both 0.
        cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(), "",
                pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                pack.licenseAgreementWebsite, "1", 0, 0});
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // The segments are stickers_asset, the identifier and the file name; the matcher has
        // already ensured there are exactly three.
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        PackDetails pack = findPack(identifier);
        // Only the tray image or a listed sticker of a stored pack is opened; any other name fails
        // before a path is built.
        if (pack == null || !isPackFile(pack, fileName)) {
            throw new FileNotFoundException("Not a file of a stored pack: " + uri);
        }
        File file = new File(getContext().getFilesDir(), "stickers_asset/" + identifier + "/" + fileName);
        // Opens read-only from offset 0 with unknown length, so the reader gets the whole file. A
        // listed file that is not yet unzipped makes ParcelFileDescriptor.open throw
        // FileNotFoundException.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Exact, case-sensitive match against the tray file and each sticker file; a pack with no
     * sticker list allows only its tray.
     */
    private boolean isPackFile(PackDetails pack, String fileName) {
        if (fileName.equals(pack.trayImageFile)) {
            return true;
        }
        if (pack.getStickers() != null) {
            for (PackFileInfo sticker : pack.getStickers()) {
                if (fileName.equals(sticker.imageFile)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET_CODE:
                // Chosen by extension only: "01.png" gives image/png, and any other name, such as
                // "01.webp", gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
