/*
 * Robolectric tests of the pack details screen. They cover what the screen shows before and after
 * a download, a reply of unknown length, failed replies, and the screen being stopped or destroyed
 * mid-download. They also cover the divider on scroll and unzip refusing an entry outside its
 * folder. setUp fetches the catalogue first, so the cats and dogs packs are stored before each
 * test. Downloads run against local sockets, and the tests wait on real files and on the showSpeed
 * dialog's removal instead of fixed delays.
 */
package com.dallevan.bffstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevan.bffstickers.activity.StickerPackDetailsActivity;
import com.dallevan.bffstickers.fragments.DownloadStickerPackFragment;
import com.dallevan.bffstickers.model.PackDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public final TestSupport.WebService webService = new TestSupport.WebService();

    @Before
    public void setUp() {
        // Each test needs the stored packs, so the catalogue is fetched before it.
        TestSupport.fetchFromHome();
    }

    /** Whether a grid cell shows the error drawable rather than a sticker file. */
    private static boolean showsError(RecyclerView grid, int position) {
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(position);
        ImageView picture = cell.itemView.findViewById(R.id.sticker_preview);
        // Drawables loaded from the same resource share a constant state, so equal states mean the
        // error drawable is shown.
        return picture.getDrawable().getConstantState()
                == picture.getContext().getDrawable(R.drawable.sticker_error).getConstantState();
    }

    @Test
    public void detailsShowThePackAndDownloadSwapsTheButtons() {
        PackDetails cats = TestSupport.storedPack("cats");
        StickerPackDetailsActivity details = TestSupport.openDetails(cats);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // The grid binds after layout, so the test waits for the first cell before reading it.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);

        assertEquals("Cats", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("BFF Sticker", ((TextView) details.findViewById(R.id.author)).getText().toString());
        // 22618 bytes is the size of the cats zip, the same figure checked on disk after the
        // download.
        assertEquals(Formatter.formatShortFileSize(details, 22618),
                ((TextView) details.findViewById(R.id.pack_size)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        int cell = details.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        // The span count is the grid width divided by the cell size, rounded down by integer
        // division.
        assertEquals(grid.getWidth() / cell, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Before any download the sticker files are absent, so the first cell shows the error
        // drawable.
        assertTrue(showsError(grid, 0));
        assertTrue(TestSupport.isShown(details, R.id.download_sticker_button));
        assertFalse(TestSupport.isShown(details, R.id.add_to_whatsapp_button));
        assertFalse(TestSupport.isShown(details, R.id.already_added_text));
        assertEquals(1, ((android.view.ViewGroup) details.findViewById(R.id.banner_container)).getChildCount());

        details.findViewById(R.id.download_sticker_button).performClick();
        details.getSupportFragmentManager().executePendingTransactions();
        DownloadStickerPackFragment dialog =
                (DownloadStickerPackFragment) details.getSupportFragmentManager().findFragmentByTag("showSpeed");
        TextView percent = dialog.getView().findViewById(R.id.txtSize);
        // The percent view is read before waiting, because the dialog's view goes away with the
        // dialog.
        TestSupport.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);

        // With a known length, the dialog ends at "100 %".
        assertEquals("100 %", percent.getText().toString());
        File packDir = new File(details.getFilesDir(), "stickers_asset/cats");
        // The zip is kept beside the unzipped folder, at stickers_asset/cats.zip.
        assertEquals(22618, new File(packDir.getParent(), "cats.zip").length());
        for (String file : new String[]{"tray.png", "01.png", "02.png", "03.png"}) {
            assertTrue(file, new File(packDir, file).isFile());
        }
        TestSupport.waitFor(() -> TestSupport.isShown(details, R.id.add_to_whatsapp_button));
        assertFalse(TestSupport.isShown(details, R.id.download_sticker_button));
        // Cells 0 and 2 now show their files instead of the error drawable.
        assertFalse(showsError(grid, 0));
        assertFalse(showsError(grid, 2));
    }

    /** The head of an answer that gives no length: its body ends when the connection closes. */
    private static final String NO_LENGTH = "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n";

    /** The cats pack's zip, as the web-service stand-in serves it. */
    private static byte[] catsZip() throws IOException {
        // Reads straight from the local server on the proxy port, outside the app, so the tests
        // can replay the exact bytes.
        return new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort")
                + "/webservice/zips/cats.zip").openStream().readAllBytes();
    }

    /** Taps download and runs the dialog until it opens. */
    private static DownloadStickerPackFragment startDownload(StickerPackDetailsActivity details) {
        // executePendingTransactions commits the dialog at once, so findFragmentByTag can find it.
        details.findViewById(R.id.download_sticker_button).performClick();
        details.getSupportFragmentManager().executePendingTransactions();
        return (DownloadStickerPackFragment) details.getSupportFragmentManager().findFragmentByTag("showSpeed");
    }

    @Test
    public void packSentWithoutLengthIsUnzippedOffTheMainThread() throws Exception {
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("cats"));
        byte[] zip = catsZip();
        File folder = new File(details.getFilesDir(), "stickers_asset");
        // The reply gives no length, so the download cannot end until the server is closed below.
        try (ServerSocket server = TestSupport.answerWith(NO_LENGTH, zip, true)) {
            TextView percent = startDownload(details).getView().findViewById(R.id.txtSize);
            // Waits until every zip byte is in the file, so closing the server next cuts nothing
            // off.
            TestSupport.waitFor(() -> new File(folder, "cats.zip").length() == zip.length);
            // Ends the download. The main looper stands still from here on, and the pack is
            // unzipped all the same.
            server.close();
            // Polls for up to 2000 × 10 ms, 20 s of real time, because the main looper is not
            // advanced and only a background thread can unzip.
            for (int i = 0; i < 2000 && !new File(folder, "cats/03.png").isFile(); i++) {
                Thread.sleep(10);
            }
            assertTrue(new File(folder, "cats/03.png").isFile());
            TestSupport.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
            // With no length given, the dialog's percent stays at "0 %".
            assertEquals("0 %", percent.getText().toString());
            TestSupport.waitFor(() -> TestSupport.isShown(details, R.id.add_to_whatsapp_button));
        }
    }

    @Test
    public void failedDownloadIsShownAndKeepsNoZip() throws IOException {
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("cats"));
        File zip = new File(details.getFilesDir(), "stickers_asset/cats.zip");
        // Three failures: a 404, a 200 whose body stops far short of its declared 22618 bytes, and
        // a refused connection made by pointing the proxy port at port 1.
        for (String reply : new String[]{"HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n",
                "HTTP/1.1 200 OK\r\nContent-Length: 22618\r\n\r\nPK cut short", "refused"}) {
            // Cleared each round so the latest toast belongs to this reply.
            ShadowToast.reset();
            try (ServerSocket server = TestSupport.answerWith(reply, new byte[0], false)) {
                if (reply.equals("refused")) {
                    System.setProperty("http.proxyPort", "1");
                }
                startDownload(details);
                TestSupport.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
            }
            // The reply text is the assertion message, naming the case that failed.
            assertEquals(reply, details.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
            // A failed download leaves no partial zip behind, and the download button stays shown.
            assertFalse(zip.exists());
            assertTrue(TestSupport.isShown(details, R.id.download_sticker_button));
        }
    }

    @Test
    public void leavingTheScreenDuringADownload() throws IOException {
        byte[] zip = catsZip();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailsActivity.class)
                .putExtra("sticker_pack", TestSupport.storedPack("cats"));
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers_asset");

        // The download ends while the screen is in the background: it shows the pack on return.
        ActivityController<StickerPackDetailsActivity> away =
                Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup();
        try (ServerSocket server = TestSupport.answerWith(NO_LENGTH, zip, true)) {
            startDownload(away.get());
            TestSupport.waitFor(() -> new File(folder, "cats.zip").length() == zip.length);
            // State is saved before stop, in the platform's order; the download then finishes
            // while the screen is stopped.
            away.pause().saveInstanceState(new Bundle()).stop();
        }
        // The dialog must still go away while the screen is stopped.
        TestSupport.waitFor(() -> away.get().getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
        away.restart().resume();
        TestSupport.waitFor(() -> TestSupport.isShown(away.get(), R.id.add_to_whatsapp_button));
        // Removes the zip so the second part starts with no download.
        new File(folder, "cats.zip").delete();

        // A screen that is closed stops its download and keeps no zip.
        ActivityController<StickerPackDetailsActivity> closed =
                Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup();
        // An empty body with no length keeps the download open, so it is still running when the
        // screen is destroyed.
        try (ServerSocket server = TestSupport.answerWith(NO_LENGTH, new byte[0], true)) {
            startDownload(closed.get());
            TestSupport.waitFor(() -> new File(folder, "cats.zip").exists());
            closed.pause().stop().destroy();
            // Destroying the screen must delete the partly written zip.
            TestSupport.waitFor(() -> !new File(folder, "cats.zip").exists());
        }
        // Neither the background finish nor the cancelled download may show a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    @Config(qualifiers = "w120dp-h400dp")
    public void dividerShowsOnceTheGridIsScrolled() {
        // At 120dp wide only one column fits.
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("dogs"));
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The divider stays invisible while the grid is at its top and shows once the grid has
        // scrolled by 50 px.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.divider).getVisibility());
        grid.scrollBy(0, 50);
        assertEquals(View.VISIBLE, details.findViewById(R.id.divider).getVisibility());
    }

    @Test
    public void unzipRefusesAnEntryLeavingTheFolder() throws IOException {
        StickerPackDetailsActivity details = TestSupport.openDetails(TestSupport.storedPack("dogs"));
        // Downloads and unzips dogs first, so a real tray file exists to compare against.
        TestSupport.download(details, "dogs");
        File folder = new File(details.getFilesDir(), "stickers_asset");
        // A file beside stickers_asset, the place the "../x" entry would reach from that folder.
        File outside = new File(details.getFilesDir(), "x");
        Files.write(outside.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        byte[] tray = Files.readAllBytes(new File(folder, "dogs/tray.png").toPath());

        File evil = new File(details.getCacheDir(), "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            // The first entry climbs out of the folder; the second is an ordinary pack file.
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write("overwritten".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("dogs/tray.png"));
            zip.write("overwritten".getBytes(StandardCharsets.UTF_8));
        }
        DownloadStickerPackFragment fragment = DownloadStickerPackFragment.newInstance("http://api.example/none", "dogs");
        // The dialog is shown and committed before unzip is called directly on it.
        fragment.show(details.getSupportFragmentManager(), "showSpeed");
        details.getSupportFragmentManager().executePendingTransactions();
        try {
            fragment.unzip(evil, folder);
            fail("an entry outside the folder was accepted");
        } catch (IOException expected) {
            // The error names the refused entry.
            assertTrue(expected.getMessage().contains("../x"));
        }
        // Neither file changed: unzip stopped at "../x" before writing the second entry, which
        // would have replaced tray.png.
        assertEquals("kept", new String(Files.readAllBytes(outside.toPath()), StandardCharsets.UTF_8));
        assertTrue(java.util.Arrays.equals(tray, Files.readAllBytes(new File(folder, "dogs/tray.png").toPath())));
    }
}
