/*
 * Robolectric tests of the pack catalogue: storing the fetched packs without duplicates, showing
 * fetch errors, and the pack list rows with their previews, controls and taps. Most tests start
 * from TestSupport.fetchFromHome, and the WebService rule is in force for each one. Tests that
 * need a failure point the HTTP proxy port at port 1 or answer a single request with a canned
 * reply from TestSupport.answerWith.
 */
package com.dallevan.bffstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.dallevan.bffstickers.activity.EntryActivity;
import com.dallevan.bffstickers.activity.StickerPackDetailsActivity;
import com.dallevan.bffstickers.activity.StickerPackListActivity;
import com.dallevan.bffstickers.adlib.AdSplashActivity;
import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.util.StickerDatabase;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Rule
    public final TestSupport.WebService webService = new TestSupport.WebService();

    @Test
    public void stickerFlowStoresEachPackOnceAndOpensTheList() {
        EntryActivity entry = TestSupport.fetchFromHome();
        // The ad screen is started last, after the list.
        assertEquals(AdSplashActivity.class.getName(),
                shadowOf(entry.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Activities started by the entry activity itself are queued on its own shadow, apart from
        // the application-level one read above.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), next.getComponent().getClassName());
        // The entry screen closes itself once the list is started.
        assertTrue(entry.isFinishing());

        StickerDatabase database = new StickerDatabase(entry);
        List<PackDetails> packs = database.getStickerPacks();
        // Two packs are stored with cats first; it keeps its tray, three stickers and zip path as
        // served.
        assertEquals(2, packs.size());
        assertEquals("cats", packs.get(0).identifier);
        assertEquals("tray.png", packs.get(0).trayImageFile);
        assertEquals(3, packs.get(0).getStickers().size());
        assertEquals("01.png", packs.get(0).getStickers().get(0).imageFile);
        assertEquals("http://api.example/webservice/zips/cats.zip", packs.get(0).getZipPath());

        // A second fetch must not add rows again: there are still two packs, and dogs, at index 1,
        // still has three stickers.
        TestSupport.fetchFromHome();
        assertEquals(2, database.getStickerPacks().size());
        assertEquals(3, database.getStickerPacks().get(1).getStickers().size());
    }

    @Test
    public void failedFetchShowsTheError() throws IOException {
        // Requests go through port 1, so the fetch fails to connect, as the error text below
        // shows.
        System.setProperty("http.proxyPort", "1");
        EntryActivity refused = TestSupport.startEntry(null);
        // Waits until the progress view is no longer shown, which marks the end of the fetch.
        TestSupport.waitFor(() -> !TestSupport.isShown(refused, R.id.entry_activity_progress));
        assertTrue(((TextView) refused.findViewById(R.id.error_message)).getText().toString()
                .startsWith("Something went wrong: Failed to connect"));

        // One canned reply, a 500 with an empty body; the error text carries the status code and
        // reason.
        try (ServerSocket server = TestSupport.answerWith(
                "HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\n\r\n", new byte[0], false)) {
            EntryActivity entry = TestSupport.startEntry(null);
            TestSupport.waitFor(() -> !TestSupport.isShown(entry, R.id.entry_activity_progress));
            assertEquals("Something went wrong: 500 Server Error",
                    ((TextView) entry.findViewById(R.id.error_message)).getText().toString());
            // A failed fetch neither moves on to another screen nor stores any pack.
            assertNull(shadowOf(entry).getNextStartedActivity());
            assertEquals(0, new StickerDatabase(entry).getStickerPacks().size());
        }
    }

    @Test
    @Config(qualifiers = "w360dp")
    public void listShowsPacksWithDownloadThenAdd() {
        TestSupport.fetchFromHome();
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        // Previews appear only after a later bind, so the test waits for them before reading the
        // row.
        TestSupport.waitFor(() -> row(rows, 0).imageRowView.getChildCount() > 0);

        StickerPackViewHolder cats = row(rows, 0);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Cats", cats.titleView.getText().toString());
        assertEquals("Dogs", row(rows, 1).titleView.getText().toString());
        assertEquals("BFF Sticker", cats.publisherView.getText().toString());
        PackDetails catsPack = TestSupport.storedPack("cats");
        assertEquals(Formatter.formatShortFileSize(list, catsPack.getSize()), cats.filesizeView.getText().toString());
        // At 360dp all three cats stickers fit in the strip.
        assertEquals(3, cats.imageRowView.getChildCount());
        assertEquals(View.VISIBLE, cats.downloadButton.getVisibility());
        assertEquals(View.GONE, cats.addButton.getVisibility());
        // One banner view is placed in the list screen's banner container.
        assertEquals(1, ((android.widget.LinearLayout) list.findViewById(R.id.banner_container)).getChildCount());

        cats.downloadButton.performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        // The download dialog is shown under the tag showSpeed and receives the pack's zip path as
        // its ZIPLINK argument.
        assertEquals(catsPack.getZipPath(),
                list.getSupportFragmentManager().findFragmentByTag("showSpeed").getArguments().getString("ZIPLINK"));
        TestSupport.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
        // Once the dialog goes away, the cats row switches from download to add, while the dogs
        // row is unchanged.
        TestSupport.waitFor(() -> row(rows, 0).addButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(rows, 0).downloadButton.getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).downloadButton.getVisibility());

        row(rows, 1).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("show_up_button", false));
        assertEquals("dogs", ((PackDetails) details.getParcelableExtra("sticker_pack")).identifier);

        android.support.v7.widget.Toolbar toolbar = list.findViewById(R.id.toolbar);
        // Clicks each image button in the toolbar; the list screen must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(list.isFinishing());
    }

    @Test
    @Config(qualifiers = "w100dp")
    public void previewRowFitsTheWidth() {
        TestSupport.fetchFromHome();
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        TestSupport.waitFor(() -> row(rows, 0).imageRowView.getChildCount() > 0);
        // At 100dp wide only one preview fits in the row.
        assertEquals(1, row(rows, 0).imageRowView.getChildCount());
    }

    private static StickerPackViewHolder row(RecyclerView rows, int position) {
        // Null when the row at that position is not laid out.
        return (StickerPackViewHolder) rows.findViewHolderForAdapterPosition(position);
    }
}
