/*
 * Robolectric tests of the app's sticker ContentProvider and of how packs are handed to WhatsApp
 * and checked against it. The WebService rule serves sticker data for each test, and setUp fetches
 * it through the home screen, so the stored packs "cats" and "dogs" exist before any test body
 * runs. Tests download a pack through its details screen and then query the provider, or register
 * a package named com.whatsapp whose provider is WhitelistProvider. The static added field of that
 * provider decides which identifier reports as added.
 */
package com.dallevan.bffstickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallevan.bffstickers.activity.StickerPackDetailsActivity;
import com.dallevan.bffstickers.activity.StickerPackListActivity;
import com.dallevan.bffstickers.adlib.AdSplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * WhatsApp is a host that can't be had: the tests stand in for it by registering its package and
 * its whitelist-check provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * The authority under which installWhatsApp registers WhitelistProvider.
     */
    private static final String WHITELIST = "com.whatsapp.provider.sticker_whitelist_check";
    @Rule
    public final TestSupport.WebService webService = new TestSupport.WebService();

    /** WhatsApp's answer to "is this pack added": the identifiers it holds. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share one value; a
         * test can change it between checks, as addButtonHandsThePackToWhatsApp does, without
         * registering the provider again.
         */
        static String added = "";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with a single "result" column. The value is 1 only when the query's
            // authority parameter is this app's provider authority and its identifier parameter
            // equals added. For example, with added "cats", identifier=cats gives 1 and
            // identifier=dogs gives 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            boolean ours = StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority"));
            cursor.addRow(new Object[]{ours && added.equals(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The whitelist check only queries, so the remaining operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * installPackage makes the package manager report com.whatsapp as installed with this
     * provider. buildContentProvider(...).create(provider) registers an instance under the
     * WHITELIST authority, so resolver queries reach query(). added is set first, so the very
     * first query already sees it.
     */
    private static void installWhatsApp(String addedPack) {
        WhitelistProvider.added = addedPack;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = WHITELIST;
        provider.packageName = "com.whatsapp";
        provider.name = WhitelistProvider.class.getName();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Robolectric.buildContentProvider(WhitelistProvider.class).create(provider);
    }

    @Before
    public void setUp() {
        // Runs EntryActivity until it starts its next screen, which fills the database with the
        // packs read from the web service.
        TestSupport.fetchFromHome();
    }

    @Test
    public void providerServesAFetchedAndDownloadedPack() throws Exception {
        // The pack must be downloaded and unzipped before the provider can serve its files under
        // stickers_asset.
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("cats"));
        TestSupport.download(details, "cats");
        ContentResolver resolver = details.getContentResolver();
        String base = "content://" + StickerContentProvider.AUTHORITY;

        try (Cursor all = resolver.query(Uri.parse(base + "/metadata"), null, null, null, null)) {
            // Metadata lists both fetched packs, even though only "cats" was downloaded.
            assertEquals(2, all.getCount());
        }
        try (Cursor one = resolver.query(Uri.parse(base + "/metadata/cats"), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("cats", one.getString(one.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("BFF Sticker", one.getString(one.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", one.getString(one.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("stickers@example.com", one.getString(one.getColumnIndexOrThrow("sticker_pack_publisher_email")));
        }
        try (Cursor stickers = resolver.query(Uri.parse(base + "/stickers/cats"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("01.png", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals("\uD83D\uDE42", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        File sticker = new File(details.getFilesDir(), "stickers_asset/cats/02.png");
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(Uri.parse(base + "/stickers_asset/cats/02.png"), "r");
             FileInputStream in = file.createInputStream()) {
            // The bytes the provider serves must equal the unzipped file on disk.
            assertArrayEquals(Files.readAllBytes(sticker.toPath()), in.readAllBytes());
        }
        try (AssetFileDescriptor tray = resolver.openAssetFileDescriptor(Uri.parse(base + "/stickers_asset/cats/tray.png"), "r")) {
            assertTrue(tray != null);
        }
        try {
            // A path in the pack folder that names neither a sticker nor the tray must be refused
            // with FileNotFoundException; returning normally reaches fail().
            resolver.openAssetFileDescriptor(Uri.parse(base + "/stickers_asset/cats/pack.properties"), "r");
            fail("a file that is not the pack's was served");
        } catch (FileNotFoundException expected) {
        }
        assertEquals("vnd.android.cursor.dir/vnd." + StickerContentProvider.AUTHORITY + ".stickers",
                resolver.getType(Uri.parse(base + "/stickers/cats")));
    }

    @Test
    public void isPackAddedOnlyWhenWhatsAppSaysSo() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // Before installWhatsApp runs, no such package or provider exists, and isPackAdded must
        // answer false rather than throw.
        assertFalse(PackChecker.isPackAdded(context, "cats"));
        installWhatsApp("cats");
        assertTrue(PackChecker.isPackAdded(context, "cats"));
        assertFalse(PackChecker.isPackAdded(context, "dogs"));
    }

    @Test
    public void addButtonHandsThePackToWhatsApp() {
        // No pack reports as added, so the details screen offers the add button.
        installWhatsApp("");
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("cats"));
        TestSupport.download(details, "cats");
        // With ads allowed again, the click first starts the ad screen, which is asserted before
        // the WhatsApp intent.
        com.dallevan.bffstickers.util.SBApp.canShowAd = true;

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // Started activities come back newest first: the ad screen, then the intent for WhatsApp.
        assertEquals(AdSplashActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The second intent taken off the list is the one for WhatsApp, started for result with
        // request code 200.
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals("cats", sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", sent.intent.getStringExtra("sticker_pack_name"));

        // Delivers a cancelled result carrying validation_error to the details screen, which must
        // log the error text under the tag StickerPackDetails.
        shadowOf(details).receiveResult(sent.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", "tray too small"));
        assertTrue(ShadowLog.getLogsForTag("StickerPackDetails").get(0).msg.contains("tray too small"));

        // Now the whitelist reports "cats" as added, and refresh must re-run the check. waitFor
        // keeps idling the main looper until the "already added" text shows.
        WhitelistProvider.added = "cats";
        details.refresh();
        TestSupport.waitFor(() -> TestSupport.isShown(details, R.id.already_added_text));
        assertFalse(TestSupport.isShown(details, R.id.add_to_whatsapp_button));
    }

    @Test
    public void listMarksAddedPacksAndAddsTheOthers() {
        // Only "dogs" reports as added, so the list must mark row 1 and offer add on row 0.
        installWhatsApp("dogs");
        TestSupport.download(TestSupport.openDetails(TestSupport.storedPack("cats")), "cats");
        TestSupport.download(TestSupport.openDetails(TestSupport.storedPack("dogs")), "dogs");
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        // Row 1 only exists and shows its mark after the looper has run, so the condition polls
        // both the view holder and its visibility.
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null
                && ((StickerPackViewHolder) rows.findViewHolderForAdapterPosition(1)).alreadyAddedView.getVisibility() == View.VISIBLE);
        StickerPackViewHolder cats = (StickerPackViewHolder) rows.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, cats.addButton.getVisibility());
        assertEquals(View.GONE, cats.alreadyAddedView.getVisibility());
        assertEquals(View.GONE, ((StickerPackViewHolder) rows.findViewHolderForAdapterPosition(1)).addButton.getVisibility());

        cats.addButton.performClick();
        // Clicking add may start other screens first, such as the ad screen, so started intents
        // are taken off in turn until the one with request code 200 appears.
        while (true) {
            org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
            if (sent.requestCode == 200) {
                assertEquals("cats", sent.intent.getStringExtra("sticker_pack_id"));
                break;
            }
        }
    }

    @Test
    public void addWithoutWhatsAppShowsTheToast() {
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("cats"));
        TestSupport.download(details, "cats");
        // No WhatsApp package is registered in this test, so nothing resolves the add intent. With
        // checkActivities(true) the start throws, and the screen must show the error toast and
        // record nothing.
        shadowOf(details.getApplication()).checkActivities(true);
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertNull(shadowOf(details).getNextStartedActivityForResult());
        assertEquals(details.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }
}
