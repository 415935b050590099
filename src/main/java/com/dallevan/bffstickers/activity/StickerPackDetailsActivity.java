/*
 * Shows one sticker pack taken from the sticker_pack intent extra: its name, publisher, a tray
 * icon loaded with Picasso, its size and a grid of its stickers. Buttons let the user download the
 * pack or add it to the messaging app. Button state comes from two checks: whether
 * <identifier>.zip exists under files/stickers_asset, and whether the pack is already added.
 * PackStatusTask runs the second check through PackChecker on a worker thread on every resume and
 * every refresh. Downloads run in DownloadStickerPackFragment; refresh re-checks the status and
 * rebinds the grid. After each layout pass, the number of grid columns is recomputed from the
 * list's width.
 */
package com.dallevan.bffstickers.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.adlib.BannerAdLoader;
import com.dallevan.bffstickers.callbacks.Refreshable;
import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.StickerAdapter;
import com.dallevan.bffstickers.fragments.DownloadStickerPackFragment;
import com.dallevan.bffstickers.PackChecker;
import com.dallevan.bffstickers.retrolib.APIService;
import com.dallevan.bffstickers.retrolib.RetrofitClient;
import com.dallevan.bffstickers.util.SBApp;

import java.io.File;
import java.lang.ref.WeakReference;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerPackDetailsActivity extends BaseStickerActivity implements Refreshable {

    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;
    private StickerAdapter adapter;

    /**
     * The last span count applied. It starts at 0 and the layout manager starts at 1 column, so
     * the first layout pass always applies a computed count.
     */
    private int columnCount;

    private View addButton;

    /**
     * Shown only when the zip exists and the pack is reported as added.
     */
    private View alreadyAddedView;
    FrameLayout downloadButton;
    private PackDetails stickerPack;
    private View divider;
    /**
     * The current status check. A new one is created on each resume and refresh, and onPause
     * cancels it.
     */
    private StickerPackDetailsActivity.PackStatusTask packTask;
    SBApp app;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    BannerAdLoader bannerAd;
    private final APIService apiService =
            RetrofitClient.getInstance().create(APIService.class);
    DownloadStickerPackFragment downloadFragment;
    String encodedValue = "aHR0cDovL3NoYXlvbmFjb25zdWx0YW50LmNvbQ==";

    private void onDownloadButtonClick(View downloadButton) {
        startDownload();
    }

    /**
     * Without the zip, only the download button shows. With the zip, a true state hides add, shows
     * the already-added text and returns early, while false shows add. Both paths that reach the
     * end hide the already-added text.
     */
    private void updateButtons(Boolean states) {
        File downDir = new File(this.getFilesDir() + "/stickers_asset");
        File zipFile = new File(downDir, stickerPack.identifier + ".zip");

        if (!zipFile.exists()) {
            downloadButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.GONE);
            if (states) {
                addButton.setVisibility(View.GONE);
                alreadyAddedView.setVisibility(View.VISIBLE);
                return;
            } else {
                addButton.setVisibility(View.VISIBLE);
            }

        }

        alreadyAddedView.setVisibility(View.GONE);
    }

    /**
     * Sends the enable-sticker-pack intent with the pack id, this app's content provider authority
     * and the pack name. Request code 200 is matched in onActivityResult. If no app handles the
     * action, a toast is shown and the ad is skipped.
     */
    private void addToWhatsApp(String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", "com.dallevan.bffstickers.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);

        try {
            startActivityForResult(intent, 200);
            app.showAd();
        } catch (ActivityNotFoundException e) {
            Toast
                    .makeText(
                            this,
                            R.string.error_adding_sticker_pack,
                            Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void onAddButtonClick(View downloadButton) {
        String stickerPackName = stickerPack.name;
        addToWhatsApp(stickerPackName);
    }

    /**
     * Runs after every layout pass and uses integer division of the list width by the sticker cell
     * size. For example, 1080 px over 270 px cells gives 4 columns, and 1000 px gives 3.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            int spanCount = StickerPackDetailsActivity.this.stickerList.getWidth()
                    / (StickerPackDetailsActivity.this.stickerList.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
            StickerPackDetailsActivity.this.updateColumns(spanCount);
        }
    };

    /**
     * The divider is visible only after the grid has scrolled away from the top (offset above 0).
     * It is checked both on scroll and on scroll state changes.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private void updateDividerVisibility(RecyclerView recyclerView) {
            boolean showDivider = recyclerView.computeVerticalScrollOffset() > 0;
            if (StickerPackDetailsActivity.this.divider != null) {
                StickerPackDetailsActivity.this.divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            this.updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            this.updateDividerVisibility(recyclerView);
        }
    };

    /**
     * Global layout fires often, so nothing is done unless the count changed. A change sets the
     * new span count and rebinds every item.
     */
    private void updateColumns(int newColCount) {
        if (this.columnCount != newColCount) {
            this.layoutManager.setSpanCount(newColCount);
            this.columnCount = newColCount;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The dialog cannot be dismissed by the user while it is showing; it is added under the tag
     * showSpeed.
     */
    public void startDownload() {

        downloadFragment = DownloadStickerPackFragment.newInstance(stickerPack.getZipPath(), stickerPack.identifier);
        downloadFragment.setCancelable(false);
        downloadFragment.show(this.getSupportFragmentManager(), "showSpeed");
    }

    /**
     * Chooses only between download and add from whether the zip exists, and never touches
     * alreadyAddedView, which onCreate looks up only after this call.
     */
    public void refreshStatus() {

        File downDir = new File(this.getFilesDir() + "/stickers_asset");
        File zipFile = new File(downDir, stickerPack.identifier + ".zip");

        if (!zipFile.exists()) {
            downloadButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // A task is created even when stickerPack is null, but it only runs when a pack is set.
        packTask = new StickerPackDetailsActivity.PackStatusTask(this);

        if (stickerPack != null) {
            packTask.execute(stickerPack);
        }
        // Rebinds the grid so that it shows the files a download has just unzipped.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_pack_details);
        // Must follow setContentView so banner_container is found before the banner loader uses
        // it.
        butterknife.ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerPackDetailsActivity.this.finish();
                }
            });
        }

        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        // Required: later lines read its fields without a null check.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");

        TextView packNameTextView = this.findViewById(R.id.pack_name);
        TextView packPublisherTextView = this.findViewById(R.id.author);
        ImageView packTrayIcon = this.findViewById(R.id.tray_image);
        TextView packSizeTextView = this.findViewById(R.id.pack_size);
        bannerAd = new BannerAdLoader(this, banner_container);
        app = (SBApp) this.getApplication();

        addButton = this.findViewById(R.id.add_to_whatsapp_button);
        downloadButton = this.findViewById(R.id.download_sticker_button);
        // Relies on addButton and downloadButton having been looked up on the two lines above.
        refreshStatus();
        alreadyAddedView = this.findViewById(R.id.already_added_text);

        // Starts with one column; layoutListener replaces this once the list has been measured.
        layoutManager = new GridLayoutManager(StickerPackDetailsActivity.this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        if (adapter == null) {
            int identifier = R.drawable.sticker_error;
            int size = getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding);
            adapter = new StickerAdapter(getLayoutInflater(), identifier, size, padding, stickerPack);
            stickerList.setAdapter(adapter);
        }
        packNameTextView.setText(stickerPack.name);
        packPublisherTextView.setText(stickerPack.publisher);

        // The tray icon URL is the service folder, then the pack identifier, then the tray file
        // name, joined by slashes.
        Picasso.with(this)
                .load("http://api.example/webservice/BFF Sticker" + "/" + stickerPack.identifier + "/" + stickerPack.trayImageFile)
                .into(packTrayIcon);

        // Formats the byte count as a short, human-readable size, such as a value in KB or MB.
        packSizeTextView.setText(Formatter.formatShortFileSize(this, stickerPack.getSize()));
        this.addButton.setOnClickListener((button) -> {
            StickerPackDetailsActivity.this.onAddButtonClick(button);
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            // The title tells a pack opened from a list apart from a single pack shown on its own.
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack :
                    R.string.title_activity_sticker_pack_details_single_pack);
        }

        downloadButton.setOnClickListener((button) -> {
            StickerPackDetailsActivity.this.onDownloadButtonClick(button);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so the buttons are not updated while the
        // screen is paused.
        if (packTask != null && !packTask.isCancelled()) {
            packTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the added state on every resume, including the first one after onCreate, so
        // the buttons reflect a pack just added in the other app.
        packTask = new StickerPackDetailsActivity.PackStatusTask(this);
        packTask.execute(stickerPack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // A cancelled result that carries data may include a validation_error extra, which is
            // only logged.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String errorMessage = data.getStringExtra("validation_error");
                if (errorMessage != null) {
                    Log.e("StickerPackDetails", "Validation failed:" + errorMessage);
                }
            }
        }
    }

    /**
     * Static with a weak reference, so a pending check does not keep a destroyed activity alive.
     */
    static class PackStatusTask extends AsyncTask<PackDetails, Void, Boolean> {
        private final WeakReference<StickerPackDetailsActivity> activityRef;

        /**
         * Checks only the first pack passed in. If the activity has been collected, it reports the
         * pack as not added.
         */
        protected final Boolean checkStatus(PackDetails... packs) {
            PackDetails pack = packs[0];
            StickerPackDetailsActivity stickerPackDetailsActivity = activityRef.get();
            if (stickerPackDetailsActivity == null) {
                return false;
            } else {
                return PackChecker.isPackAdded(stickerPackDetailsActivity, pack.identifier);
            }
        }

        protected void onStatusChecked(Boolean isAdded) {
            StickerPackDetailsActivity stickerPackDetailsActivity = activityRef.get();
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.updateButtons(isAdded);
            }
        }

        protected Boolean doInBackground(PackDetails... stickerPacks) {
            return this.checkStatus(stickerPacks);
        }

        @Override
        protected void onPostExecute(Boolean isAdded) {
            this.onStatusChecked(isAdded);
        }

        /**
         * The activity is held only weakly; each phase reads it again and checks for null.
         */
        PackStatusTask(StickerPackDetailsActivity activity) {
            this.activityRef = new WeakReference(activity);
        }
    }

}
