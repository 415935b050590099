/*
 * Shows the locally stored sticker packs in a vertical list, updates each pack's added flag off
 * the main thread, and asks an external app to enable a pack when the user selects it. onCreate
 * reads the packs from StickerDatabase into stickerPacks, builds the adapter around that same list
 * and starts the banner loader. Each onResume and refresh() runs a PackLoadTask over that shared
 * list, which sets each pack's added state through PackChecker and then notifies the adapter;
 * onPause cancels a running task. When a pack is fetched remotely, a non-cancelable download
 * dialog is shown.
 */
package com.dallevan.bffstickers.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevan.bffstickers.PackChecker;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.StickerPackListAdapter;
import com.dallevan.bffstickers.StickerPackViewHolder;
import com.dallevan.bffstickers.adlib.BannerAdLoader;
import com.dallevan.bffstickers.callbacks.Refreshable;
import com.dallevan.bffstickers.callbacks.StickerPackCallback;
import com.dallevan.bffstickers.fragments.DownloadStickerPackFragment;
import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.retrolib.APIService;
import com.dallevan.bffstickers.retrolib.RetrofitClient;
import com.dallevan.bffstickers.util.SBApp;
import com.dallevan.bffstickers.util.StickerDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerPackListActivity extends BaseStickerActivity implements StickerPackCallback, Refreshable {

    /**
     * Upper bound on preview images per row; updateColumnCount clamps its computed count to the
     * range 1 to 5.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    private final APIService apiService = RetrofitClient.getInstance().create(APIService.class);
    DownloadStickerPackFragment downloadFragment;
    SBApp app;
    StickerDatabase packRepository;
    BannerAdLoader bannerAd;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StickerPackListAdapter adapter;
    /**
     * A selection made in the adapter is sent straight to enableStickerPack.
     */
    private StickerPackListAdapter.PackSelectListener packSelectListener = this::enableStickerPack;
    private PackLoadTask packLoadTask;
    ArrayList<PackDetails> stickerPacks;

    /**
     * Sends an intent with the pack's identifier, its name and this app's content provider
     * authority, so the receiving app can read the pack from that provider. Request code 200 ties
     * the reply to onActivityResult. The ad is shown only if startActivityForResult did not throw.
     * When no activity handles the action, a toast is shown instead.
     */
    private void enableStickerPack(PackDetails sticker_pack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", sticker_pack.identifier);
        intent.putExtra("sticker_pack_authority", "com.dallevan.bffstickers.stickercontentprovider");
        intent.putExtra("sticker_pack_name", sticker_pack.name);
        try {
            startActivityForResult(intent, 200);
            app.showAd();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The adapter wraps the same stickerPacks instance that PackLoadTask later changes in place,
     * so notifyDataSetChanged alone is enough to show updated flags. The global layout listener
     * recomputes the preview count after layout passes, when item views have real widths.
     */
    private void setupAdapter(ArrayList<PackDetails> stickerPacks) {
        adapter = new StickerPackListAdapter(this, stickerPacks, packSelectListener, app, this);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::updateColumnCount);
    }

    /**
     * Works out how many preview images fit in a row from the measured row width of the first
     * visible item. Example: a 600 px row with 96 px previews gives 6, which is clamped to 5; a
     * row narrower than one preview gives 0, which is raised to 1. Nothing changes while no holder
     * is laid out at that position, such as in an empty list where the position is -1.
     */
    private void updateColumnCount() {
        int size = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int position = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            int max = viewHolder.imageRowView.getMeasuredWidth() / size;
            int imagesPerRow = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, Math.max(max, 1));
            adapter.setImagesPerRow(imagesPerRow);
        }
    }

    @Override
    public void onPackFetched(final String pack_url, final PackDetails details) {
        // The URL and pack identifier tell the dialog which pack to download. setCancelable(false)
        // stops back presses and outside taps from dismissing it.
        downloadFragment = DownloadStickerPackFragment.newInstance(pack_url, details.identifier);
        downloadFragment.setCancelable(false);
        downloadFragment.show(getSupportFragmentManager(), "showSpeed");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void refresh() {
        // A new task is created each time because an AsyncTask instance can execute only once.
        packLoadTask = new PackLoadTask(this);
        if (stickerPacks != null)
            packLoadTask.execute(new List[]{stickerPacks});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the enable request are handled. A cancelled result that carries a
        // validation_error extra is logged, and all other outcomes are ignored.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e("StickerPackList", "Validation failed:" + validationError);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_sticker_pack_list);
        // Binding fills banner_container, which BannerAdLoader below uses, so it must come first.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The navigation icon finishes the activity directly instead of going through
            // onSupportNavigateUp.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        stickerPacks = new ArrayList<>();
        app = (SBApp) getApplication();

        recyclerView = findViewById(R.id.sticker_pack_list);
        packRepository =new StickerDatabase(this);
        // Replaces the empty list created above with the database result. The adapter and every
        // PackLoadTask share this instance.
        stickerPacks=packRepository.getStickerPacks();
        setupAdapter(stickerPacks);
        bannerAd=new BannerAdLoader(this,banner_container);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled task skips onPostExecute, so the adapter is not notified after the activity
        // has paused.
        if (packLoadTask != null && !packLoadTask.isCancelled()) {
            packLoadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the added state each time the screen returns, so a pack enabled in the other
        // app shows as added.
        packLoadTask = new PackLoadTask(this);
        if (stickerPacks != null)
            packLoadTask.execute(new List[]{stickerPacks});
    }

    /**
     * Raw-typed task: params arrive as Object[] and are cast back to lists of PackDetails. It
     * holds the activity through a weak reference, so a running task does not keep a finished
     * activity alive.
     */
    static class PackLoadTask extends AsyncTask {
        private final WeakReference<StickerPackListActivity> activityRef;

        PackLoadTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @SafeVarargs
        protected final List<PackDetails> loadPacks(List<PackDetails>... lists) {
            List<PackDetails> stickerPacks = lists[0];
            StickerPackListActivity stickerPackListActivity = activityRef.get();
            if (stickerPackListActivity == null) {
                return stickerPacks;
            }
            for (PackDetails stickerPack : stickerPacks) {
                stickerPack.setPackAdded(PackChecker.isPackAdded(stickerPackListActivity, stickerPack.identifier));
            }
            return stickerPacks;
        }

        /**
         * Runs on the main thread after doInBackground. The list argument is not read because the
         * adapter already holds the same changed instance.
         */
        protected void onPacksLoaded(List<PackDetails> stickerPacks) {
            final StickerPackListActivity stickerPackListActivity = activityRef.get();
            if (stickerPackListActivity != null) {

                stickerPackListActivity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute receives a List[] array, which is passed as the
            // varargs array itself, so params is a List array at runtime.
            return loadPacks((List<PackDetails>[]) params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object o) {
            onPacksLoaded((List<PackDetails>) o);
        }
    }


}
