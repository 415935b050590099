/*
 * Keeps sticker packs and their stickers in a local SQLite database. insertStickerPack adds a pack
 * row and returns its row id, and insertSticker stores that id as sticker_pack_id to link each
 * sticker to its pack. getStickerPacks and getAllStickerPacks read every pack back as PackDetails
 * and attach its stickers through getStickersForPack, which costs one extra query per pack.
 * tbl_sticker_category is created and dropped here but never read or written.
 */
package com.dallevan.bffstickers.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.model.PackFileInfo;

import java.util.ArrayList;
import java.util.List;

public class StickerDatabase extends SQLiteOpenHelper {
    /**
     * Raising DATABASE_VERSION makes onUpgrade run on devices that already have this file.
     */
    private final static String DATABASE_NAME = "stickerdata.db";
    private final static int DATABASE_VERSION = 1;

    public StickerDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds one PackFileInfo per tbl_sticker row of the pack, and every entry shares the same
     * one-emoji list. It returns an empty list when the pack has no stickers.
     */
    private List<PackFileInfo> getStickersForPack(int stickerPackId) {
        List<PackFileInfo> stickers = new ArrayList<>();
        // The 2 is only an initial capacity; the list holds one emoji.
        List<String> emoji = new ArrayList<>(2);
        emoji.add("\uD83D\uDE42");
        // sticker_pack_id is a TEXT column, so SQLite gives the integer literal text affinity
        // before comparing. A pack id 3 stored by insertSticker as "3" therefore matches "=3".
        Cursor cursor = getWritableDatabase().rawQuery("SELECT  * FROM tbl_sticker WHERE sticker_pack_id=" + stickerPackId,
                null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("sticker_name"));
                PackFileInfo packFileInfo = new PackFileInfo(name, emoji);
                stickers.add(packFileInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stickers;
    }

    /**
     * Counts the tbl_sticker_pack rows with this identifier, for example 0 before a pack is first
     * inserted and 1 after. The loop only steps through the rows. The value is bound through "?"
     * rather than joined into the SQL.
     */
    public int countPacksWithIdentifier(String identifier) {
        SQLiteDatabase db = getWritableDatabase();
        String columns[] = {"sticker_pack_identifier"};
        String where = "sticker_pack_identifier=?";
        // String.valueOf turns a null identifier into the text "null", which then matches only
        // rows stored with that text.
        String whereArgs[] = {String.valueOf(identifier)};
        Cursor cursor = db.query("tbl_sticker_pack", columns, where, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                cursor.getString(cursor.getColumnIndex("sticker_pack_identifier"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cursor.getCount();
    }

    /**
     * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     * sticker_pack_id is left out, so SQLite assigns it, and callers pass this id to
     * insertSticker.
     */
    public long insertStickerPack(int categoryId, String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String androidLink, String iosLink, long totalSize, String zip) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("sticker_category_id", categoryId);
        contentValues.put("sticker_pack_identifier", identifier);
        contentValues.put("sticker_pack_name", name);
        contentValues.put("sticker_pack_publisher", publisher);
        contentValues.put("sticker_pack_tray_image", trayImageFile);
        contentValues.put("sticker_publisher_email", publisherEmail);
        contentValues.put("sticker_publisher_website", publisherWebsite);
        contentValues.put("sticker_privacy_policy", privacyPolicyWebsite);
        contentValues.put("sticker_license", licenseAgreementWebsite);
        // androidLink goes into sticker_ios_link and iosLink into sticker_android_link. The
        // readers take them back crosswise, so androidLink becomes the download URL and iosLink
        // the local path.
        contentValues.put("sticker_ios_link", androidLink);
        contentValues.put("sticker_android_link", iosLink);
        // The long is stored in a TEXT column and read back later with getInt.
        contentValues.put("totalSize", totalSize);
        contentValues.put("ziplink", zip);
        return db.insert("tbl_sticker_pack", null, contentValues);
    }

    /**
     * Reads every pack row in table order and returns an empty list when there are none.
     */
    public ArrayList<PackDetails> getStickerPacks() {
        ArrayList<PackDetails> info = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM tbl_sticker_pack ", null);
        if (cursor.moveToFirst()) {
            do {
                String identifier = cursor.getString(cursor.getColumnIndex("sticker_pack_identifier"));
                String name = cursor.getString(cursor.getColumnIndex("sticker_pack_name"));
                String publisher = cursor.getString(cursor.getColumnIndex("sticker_pack_publisher"));
                String trayImage = cursor.getString(cursor.getColumnIndex("sticker_pack_tray_image"));
                String publisherEmail = cursor.getString(cursor.getColumnIndex("sticker_publisher_email"));
                String publisherWebsite = cursor.getString(cursor
                        .getColumnIndex("sticker_publisher_website"));
                String privacyPolicy = cursor.getString(cursor.getColumnIndex("sticker_privacy_policy"));
                String licence = cursor.getString(cursor.getColumnIndex("sticker_license"));
                PackDetails packDetails = new PackDetails(identifier, name, publisher, trayImage,
                        publisherEmail, publisherWebsite, privacyPolicy, licence);
                packDetails.setSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
                packDetails.setZipPath(cursor.getString(cursor.getColumnIndex("ziplink")));
                // This is the row id that insertSticker rows point to.
                packDetails.setStickers(getStickersForPack(cursor
                        .getInt(cursor.getColumnIndex("sticker_pack_id"))));
                packDetails.setLocalPath(cursor.getString(cursor.getColumnIndex("sticker_android_link")));
                packDetails.setDownloadUrl(cursor.getString(cursor.getColumnIndex("sticker_ios_link")));
                info.add(packDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return info;
    }

    /**
     * Returns true in every case, including when insert reports -1.
     */
    public boolean insertSticker(long stickerPackId, String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("sticker_pack_id", stickerPackId);
        contentValues.put("sticker_name", name);
        db.insert("tbl_sticker", null, contentValues);
        return true;
    }

    /**
     * Runs the same query and mapping as getStickerPacks and returns its own new list.
     */
    public ArrayList<PackDetails> getAllStickerPacks() {
        ArrayList<PackDetails> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM tbl_sticker_pack", null);

        if (cursor.moveToFirst()) {
            do {
                String identifier = cursor.getString(cursor.getColumnIndex("sticker_pack_identifier"));
                String name = cursor.getString(cursor.getColumnIndex("sticker_pack_name"));
                String publisher = cursor.getString(cursor.getColumnIndex("sticker_pack_publisher"));
                String trayImage = cursor.getString(cursor.getColumnIndex("sticker_pack_tray_image"));
                String publisherEmail = cursor.getString(cursor.getColumnIndex("sticker_publisher_email"));
                String publisherWebsite = cursor.getString(cursor.getColumnIndex("sticker_publisher_website"));
                String privacyPolicy = cursor.getString(cursor.getColumnIndex("sticker_privacy_policy"));
                String licence = cursor.getString(cursor.getColumnIndex("sticker_license"));
                PackDetails packDetails = new PackDetails(identifier, name, publisher, trayImage,
                        publisherEmail, publisherWebsite, privacyPolicy, licence);
                packDetails.setSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
                packDetails.setZipPath(cursor.getString(cursor.getColumnIndex("ziplink")));
                packDetails.setStickers(getStickersForPack(cursor.getInt(cursor.getColumnIndex("sticker_pack_id"))));
                packDetails.setLocalPath(cursor.getString(cursor.getColumnIndex("sticker_android_link")));
                packDetails.setDownloadUrl(cursor.getString(cursor.getColumnIndex("sticker_ios_link")));
                list.add(packDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Runs once, when the database file is first created. The INTEGER PRIMARY KEY columns alias
     * the rowid, which is the value insert returns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + "tbl_sticker_pack" + "(" + "sticker_pack_id" + " INTEGER PRIMARY KEY, " + "sticker_category_id" + " INTEGER, " + "sticker_pack_identifier" + " TEXT, " + "sticker_pack_name" + " TEXT, " + "sticker_pack_publisher" + " TEXT, " + "sticker_pack_tray_image" + " TEXT, " + "sticker_publisher_email" + " TEXT, " + "sticker_publisher_website" + " TEXT, " + "sticker_privacy_policy" + " TEXT, " + "sticker_license" + " TEXT, " + "sticker_ios_link" + " TEXT, " + "sticker_android_link" + " TEXT, " + "totalSize" + " TEXT, " + "ziplink" + " TEXT" + ")");
        // Stickers point to a pack only through this TEXT value; the table declares no foreign
        // key.
        db.execSQL("CREATE TABLE " + "tbl_sticker" + "(" + "sticker_id" + " INTEGER PRIMARY KEY, " + "sticker_pack_id" + " TEXT, " + "sticker_name" + " TEXT" + ")");
        db.execSQL("CREATE TABLE " + "tbl_sticker_category" + "(" + "sticker_category_id" + " INTEGER PRIMARY KEY, " + "sticker_category_name" + " TEXT, " + "sticker_category_url" + " TEXT, " + "sticker_category_package_count" + " TEXT" + ")");

    }

    /**
     * Runs when DATABASE_VERSION is higher than the stored version. It drops all three tables and
     * rebuilds them through onCreate, so every stored pack and sticker is lost, whatever i and i1
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase obj, int i, int i1) {
        obj.execSQL("DROP TABLE IF EXISTS tbl_sticker");
        obj.execSQL("DROP TABLE IF EXISTS tbl_sticker_category");
        obj.execSQL("DROP TABLE IF EXISTS tbl_sticker_pack");
        onCreate(obj);
    }


}
