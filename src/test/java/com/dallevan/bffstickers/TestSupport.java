package com.dallevan.bffstickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dallevan.bffstickers.activity.EntryActivity;
import com.dallevan.bffstickers.activity.HomeActivity;
import com.dallevan.bffstickers.activity.StickerPackDetailsActivity;
import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.util.SBApp;
import com.dallevan.bffstickers.util.StickerDatabase;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservice.StickerWebService;

/**
 * Runs the web-service stand-in for a test and drives the app's own flows the way a user does.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the web-service stand-in around each test, reached through the proxy setting. */
    static class WebService extends ExternalResource {
        private StickerWebService server;

        @Override
        protected void before() throws IOException {
            server = new StickerWebService(0, new File("stubs/webservice/data"));
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }

        @Override
        protected void after() {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * A server for one test, reached through the proxy setting: it reads each request's head and
     * writes the given head and body, then closes the connection, or with hold keeps it open until
     * the server is closed.
     */
    static ServerSocket answerWith(String head, byte[] body, boolean hold) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    new Thread(() -> {
                        try (client) {
                            java.io.InputStream in = client.getInputStream();
                            for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) != -1; ) {
                                last = last << 8 | c;
                            }
                            client.getOutputStream().write(head.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                            client.getOutputStream().write(body);
                            while (hold && !server.isClosed()) {
                                Thread.sleep(10);
                            }
                        } catch (IOException | InterruptedException e) {
                            // The app went away.
                        }
                    }).start();
                }
            } catch (IOException e) {
                // Closed by the test.
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return server;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps "Stickers" on the home screen and runs EntryActivity until it moves on. */
    static EntryActivity fetchFromHome() {
        SBApp.canShowAd = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lntSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent entryIntent = shadowOf(home).getNextStartedActivity();
        EntryActivity entry = startEntry(entryIntent);
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        return entry;
    }

    /**
     * Android's installer gives every app a native library folder, which Fresco's SoLoader reads;
     * Robolectric leaves it unset, so it is set here as the host would.
     */
    static EntryActivity startEntry(Intent intent) {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "lib").getPath();
        return Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
    }

    static PackDetails storedPack(String identifier) {
        for (PackDetails pack : new StickerDatabase(RuntimeEnvironment.getApplication()).getStickerPacks()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        throw new AssertionError("no stored pack " + identifier);
    }

    static StickerPackDetailsActivity openDetails(PackDetails pack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailsActivity.class)
                .putExtra("sticker_pack", pack).putExtra("show_up_button", true);
        return Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
    }

    /** Taps download on the details screen and waits until the pack is unzipped. */
    static void download(StickerPackDetailsActivity details, String identifier) {
        details.findViewById(R.id.download_sticker_button).performClick();
        File tray = new File(details.getFilesDir(), "stickers_asset/" + identifier + "/tray.png");
        waitFor(() -> tray.exists() && details.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
        // Forgets what was started so far (the ad screens), so a test sees only what follows.
        shadowOf(details.getApplication()).clearNextStartedActivities();
        while (shadowOf(details).getNextStartedActivityForResult() != null) {
            continue;
        }
    }

    static boolean isShown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }
}
