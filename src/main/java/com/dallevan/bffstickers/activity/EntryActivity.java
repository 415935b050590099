/*
 * Startup screen that asks the web service for this app's sticker packs, stores any new ones in
 * the local StickerDatabase and then moves on to the pack list screen. onCreate opens the database
 * and calls fetchPacks. The Retrofit callback then either hides the progress view and shows the
 * error text, or calls savePacks before starting StickerPackListActivity and finishing. savePacks
 * writes each pack and its stickers, then asks the content provider to reload. The packs field is
 * shared: fetchPacks assigns it from the response and savePacks reads it, so the assignment must
 * come first. LoadPacksTask and showPacks form a separate route that loads packs through
 * PackLoader, installs each one and then opens either the list screen or a single-pack details
 * screen.
 */
package com.dallevan.bffstickers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.dallevan.bffstickers.PackLoader;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.StickerContentProvider;
import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.model.Sticker;
import com.dallevan.bffstickers.model.StickerPack;
import com.dallevan.bffstickers.model.StickerPacksResponse;
import com.dallevan.bffstickers.retrolib.APIService;
import com.dallevan.bffstickers.retrolib.ServiceFactory;
import com.dallevan.bffstickers.util.SBApp;
import com.dallevan.bffstickers.util.StickerDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EntryActivity extends BaseStickerActivity {
    private static final String TAG = "EntryActivity";
    private View progressView;
    String stickerDir;

    /**
     * Cancelled in onDestroy when set and still running.
     */
    private EntryActivity.LoadPacksTask loadTask;
    /**
     * Reset to an empty list at the start of every fetch, then replaced by the response list that
     * savePacks iterates.
     */
    ArrayList<StickerPack> packs;
    /**
     * Created in onCreate before fetchPacks runs, so savePacks can use it from the response
     * callback.
     */
    com.dallevan.bffstickers.util.StickerDatabase packDatabase;
    APIService apiService;
    SBApp app;

    /**
     * Hides the spinner and puts the message into the error_message view through a format string
     * resource. progressView must already be assigned when this runs.
     */
    private void showError(String error) {
        progressView.setVisibility(View.GONE);
        Log.e("EntryActivity", "error fetching sticker packs, " + error);
        TextView errorMessage = this.findViewById(R.id.error_message);
        String message = this.getString(R.string.error_message, error);
        errorMessage.setText(message);
    }

    /**
     * With two or more packs, the whole list goes to the list screen. Otherwise the details screen
     * opens for element 0 without an up button, so the list must not be empty.
     */
    private void showPacks(ArrayList<PackDetails> stickerPackList) {
        progressView.setVisibility(View.GONE);
        Intent intent;
        if (stickerPackList.size() > 1) {
            intent = new Intent(this, StickerPackListActivity.class);
            intent.putParcelableArrayListExtra("sticker_pack_list", stickerPackList);
        } else {
            intent = new Intent(this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", false);
            intent.putExtra("sticker_pack", stickerPackList.get(0));
        }

        startActivity(intent);
        this.finish();
        // Zero enter and exit animations make the switch from this screen instant.
        this.overridePendingTransition(0, 0);
    }


    /*
     * Load packs in background
     * */
    public class LoadPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<PackDetails>>> {
        /**
         * Weak, so a queued task does not keep a destroyed activity alive; both the background and
         * result phases check it for null.
         */
        private WeakReference<EntryActivity> activityRef;

        /**
         * Runs on the worker thread and returns a pair whose first element is an error message and
         * whose second is the pack list. A success sets only the list, and every pack is installed
         * before it returns. An empty result becomes an error, and any exception is logged and its
         * message returned.
         */
        protected Pair<String, ArrayList<PackDetails>> loadPacksInBackground(Void... voids) {
            try {
                EntryActivity entryActivity = activityRef.get();
                if (entryActivity != null) {
                    ArrayList<PackDetails> stickerPackList = PackLoader.loadPacks(entryActivity);
                    if (stickerPackList.size() == 0) {
                        return new Pair<>(
                                "could not find any packs",
                                null
                        );
                    }

                    Iterator iterator = stickerPackList.iterator();
                    while (iterator.hasNext()) {
                        PackDetails stickerPack = (PackDetails) iterator.next();
                        com.dallevan.bffstickers.PackInstaller.installPack(entryActivity, stickerPack);
                    }

                    return new Pair<>(
                            null,
                            stickerPackList
                    );
                } else {
                    return new Pair<>(
                            "could not fetch sticker packs",
                            null
                    );
                }
            } catch (Exception e) {
                Log.e(TAG, "error fetching sticker packs", e);
                return new Pair<>(
                        e.getMessage(),
                        null
                );
            }
        }

        /**
         * Runs on the UI thread; a non-null first element is treated as failure and anything else
         * as success.
         */
        protected void onPacksLoaded(Pair<String, ArrayList<PackDetails>> result) {
            EntryActivity entryActivity = activityRef.get();
            if (entryActivity != null) {
                if (result.first != null) {
                    entryActivity.showError(result.first);
                } else {
                    entryActivity.showPacks(result.second);
                }
            }
        }

        @Override
        protected Pair<String, ArrayList<PackDetails>> doInBackground(Void... params) {
            return loadPacksInBackground(params);
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<PackDetails>> result) {
            onPacksLoaded(result);
        }
    }

    /**
     * Wraps the base context with Calligraphy so the custom fonts apply to views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Requests the pack list for this package name. On success the packs are saved and the list
     * screen opens. An HTTP error status or a failed request is shown through showError.
     */
    public void fetchPacks() {

        // Clears the shared list before each new request.
        packs = new ArrayList();

        apiService = ServiceFactory.createService(APIService.class, "http://api.example/webservice/");
        // The request is keyed by this app's package name. enqueue runs it off the main thread,
        // and Retrofit's default Android executor delivers both callbacks on the main thread, so
        // the UI calls inside them are allowed.
        apiService.getStickerJson(getPackageName()).enqueue(new Callback<StickerPacksResponse>() {

            @Override
            public void onResponse(Call<StickerPacksResponse> call, Response<StickerPacksResponse> response) {
                // An HTTP error status comes without a body.
                if (response.body() == null) {
                    showError(response.code() + " " + response.message());
                    return;
                }
                packs = response.body().getStickerPacks();
                Log.e(TAG, "onResponse: " + new Gson().toJson(response.body().getStickerPacks()));
                // Saving happens before the screen change, so the database and provider are
                // updated before the next activity starts.
                savePacks();

                Intent intent = new Intent(EntryActivity.this, StickerPackListActivity.class);
                startActivity(intent);
                finish();
                EntryActivity.this.overridePendingTransition(0, 0);
                // The application-level ad is shown after the next screen has been started.
                app.showAd();
            }

            @Override
            public void onFailure(Call<StickerPacksResponse> call, Throwable t) {
                // Network and conversion failures arrive here; the throwable's message goes to the
                // error view.
                t.printStackTrace();
                showError(t.getMessage());
            }
        });
    }

    /**
     * Inserts each fetched pack unless the database already holds exactly one row with its
     * identifier, so a count of 0, or of 2 or more, leads to an insert. The row id returned by the
     * pack insert is the parent for each of its stickers' image files.
     */
    public void savePacks() {
        if (packs.size() >= 1) {
            for (int i = 0; i < packs.size(); i++) {

                StickerPack sticker = packs.get(i);
                int packCount = packDatabase.countPacksWithIdentifier(sticker.getIdentifier());
                if (packCount != 1) {
                    // Keeps only the file name after the last slash: "a/b/tray.png" gives
                    // "tray.png". With no slash, lastIndexOf returns -1, so the whole string is
                    // kept.
                    String trayimage = sticker.getTrayImageFile().substring(sticker.getTrayImageFile().lastIndexOf("/") + 1);

                    long inserted = packDatabase.insertStickerPack(1, sticker.getIdentifier(), sticker.getName(), sticker.getPublisher(),
                            trayimage, sticker.getPublisherEmail(), sticker.getPublisherWebsite(), sticker.getPrivacyPolicyWebsite(),
                            sticker.getLicenseAgreementWebsite(), sticker.getExtraText(), sticker.getNote(), sticker.getTotalSize(), sticker.getZiplink());

                    ArrayList<Sticker> stickerList = sticker.getStickers();
                    // A pack with no stickers is still stored, just without sticker rows.
                    if (stickerList.size() >= 1) {
                        for (int j = 0; j < stickerList.size(); j++) {
                            Sticker sticker1 = stickerList.get(j);
                            packDatabase.insertSticker(inserted, sticker1.getImageFile());
                        }
                    }
                } else {
                    Log.e(TAG, "insertDataInDatabse: Exist");
                }
            }

            // Asks the content provider to reload through its refreshdata call. This runs once
            // after the loop, and only when the list was non-empty.
            getContentResolver().call(StickerContentProvider.AUTHORITY_URI, "refreshdata", null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before setContentView inflates any Fresco views.
        Fresco.initialize(this);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_entry);
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.app = (SBApp) this.getApplication();
        packDatabase = new StickerDatabase(this);

        // The fetch starts before progressView is looked up. That works because the response
        // callback runs on a later main-thread turn, after onCreate has returned.
        fetchPacks();
        stickerDir = this.getFilesDir() + "/stickers_asset";
        progressView = this.findViewById(R.id.entry_activity_progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running LoadPacksTask so it does no more work for a destroyed screen.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }
}
