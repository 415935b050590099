package com.dallevan.bffstickers.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.StickerContentProvider;
import com.dallevan.bffstickers.callbacks.Refreshable;
import com.dallevan.bffstickers.retrolib.APIService;
import com.dallevan.bffstickers.retrolib.RetrofitClient;
import com.dallevan.bffstickers.util.SBApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a sticker pack's zip into files/stickers_asset, extracts it there, then tells the host
 * activity to refresh.
 */
public class DownloadStickerPackFragment extends BottomSheetDialogFragment {

    private String zipLink;
    private String identifier;
    @BindView(R.id.cardDownload)
    CardView cardDownload;
    Refreshable listener;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.scene)
    ImageView scene;
    @BindView(R.id.txtSize)
    TextView txtSize;
    @BindView(R.id.splash_screen_progress_bar)
    ProgressBar splash_screen_progress_bar;
    @BindView(R.id.txtTotalSize)
    TextView txtTotalSize;

    private int totalMegabytes = 0;

    private double totalMb = 0;
    private double downloadedMb;

    SBApp app;

    private final APIService apiService = RetrofitClient.getInstance().create(APIService.class);
    private Call<ResponseBody> call;
    DownloadTask downloadTask;

    public DownloadStickerPackFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the zip download URL and param2 the pack identifier. They are stored under ZIPLINK
     * and IDENTIFIER and read back in onCreate.
     */
    public static DownloadStickerPackFragment newInstance(String param1, String param2) {
        DownloadStickerPackFragment fragment = new DownloadStickerPackFragment();
        Bundle args = new Bundle();
        args.putString("ZIPLINK", param1);
        args.putString("IDENTIFIER", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called after unzipping, on the download's background thread. The host's refresh, the
     * dismissal and the ad are posted to the UI thread; the first two are skipped once the dialog
     * has left its activity. A download may end while the activity is stopped, hence the dismissal
     * that allows state loss.
     */
    private void finishDownload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    listener.refresh();
                    dismissAllowingStateLoss();
                }
                app.showAd();
            }
        });
    }

    /**
     * Tells the user that the pack could not be downloaded and closes the dialog, which the user
     * can't close.
     */
    private void failDownload() {
        Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_LONG).show();
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_download_sticker_pack,null);
        // The flag is set on the host window, and nothing in this class clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this,root);


        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Refreshable, or this cast throws ClassCastException.
        listener = (Refreshable) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        revealCard(view);

        // Relies on onCreate having already read zipLink and identifier from the arguments.
        requestDownload(zipLink, identifier);
    }

    private void revealCard(final View root) {
        // Posted so the card has been laid out and its bounds are real when read.
        root.post(new Runnable() {
            @Override
            public void run() {
                // A dialog that a failed download has already closed has nothing to reveal.
                if (!cardDownload.isAttachedToWindow()) {
                    return;
                }
                // get the center for the clipping circle
                int cx = (cardDownload.getRight()) / 4;
                // cy is top plus bottom. For example, top 100 and bottom 500 give cy = 600, below
                // the card's bottom edge.
                int cy = cardDownload.getTop() + cardDownload.getBottom();
                // Radii reach the farther edge. Width 800 and right 800 give cx = 200 and
                // finalRadius = max(200, 600) = 600. The end radius is hypot(600, 600) ≈ 849.
                int finalRadius = Math.max(cx, cardDownload.getWidth() - cx);
                int finalRadius2 = Math.max(cy, cardDownload.getHeight() - cy);
                // create the animator for this view (the start radius is zero)

                Animator anim = ViewAnimationUtils.createCircularReveal(cardDownload, cx, cy, 0, (float) Math.hypot(finalRadius, finalRadius2));
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(500);
                anim.start();
            }
        });

    }


    /**
     * Extracts every entry of zipname under destPath. The finally block always closes the stream,
     * asks the content provider to refresh and calls finishDownload, so the host refreshes even
     * when extraction throws.
     */
    public void unzip(File zipname, File destPath) throws IOException {

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipname)));
        try {
            Log.e("Constraints", "unzip:-------- ");
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and links, so the check below compares real locations.
            String destCanonical = destPath.getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {
                File file = new File(destPath, ze.getName());
                // reject entries whose path escapes the destination folder
                String fileCanonical = file.getCanonicalPath();
                // The separator suffix stops a sibling such as stickers_asset2 from passing the
                // prefix test.
                if (!fileCanonical.equals(destCanonical)
                        && !fileCanonical.startsWith(destCanonical + File.separator))
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                // File entries get their parent created, because a zip need not list a folder
                // before the files inside it.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());

                if (ze.isDirectory())
                    continue;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // -1 marks the end of the current entry, not of the whole archive.
                    while ((count = zin.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                } finally {
                    fileOutputStream.close();
                }
            }
        } finally {
            zin.close();
            // Also runs after a failed extraction, so the provider reloads whatever was written.
            app.getContentResolver().call(StickerContentProvider.AUTHORITY_URI, "refreshdata", null, null);
            finishDownload();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        zipLink = getArguments().getString("ZIPLINK");
        identifier = getArguments().getString("IDENTIFIER");
        app=(SBApp)getActivity().getApplication();
    }

    public void requestDownload(String url, final String identifier) {
        call = apiService.downloadFileByUrl(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    downloadTask = new DownloadTask();
                    // The response and identifier go in as untyped params in this order.
                    // downloadFile casts them back by position.
                    downloadTask.execute(response, identifier);
                } else {
                    failDownload();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // A call that onDetach cancelled has no dialog left to report to.
                if (!call.isCanceled()) {
                    failDownload();
                }
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Picasso.with(getActivity()).load("https://images.pexels.com/photos/253208/pexels-photo-253208.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=650&w=940").into(scene);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a download that is still running, since its dialog and activity are gone.
        if (call != null) {
            call.cancel();
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Raw AsyncTask, so params, progress and result are all Objects. The typed helpers below cast
     * them by position and type.
     */
    private class DownloadTask extends AsyncTask {
        protected String downloadFile(Object... params) {
            Response<ResponseBody> response = (Response<ResponseBody>) params[0];
            byte[] buffer = new byte[4096];
            int len;
            String identifier = (String) params[1];
            long total = response.body().contentLength();

            InputStream inputStream = new BufferedInputStream(response.body().byteStream(), 8192);
            // files/stickers_asset holds both the downloaded zip and its extracted contents.
            File path = new File(getActivity().getFilesDir() + "/stickers_asset");
            if (!path.exists())
                path.mkdirs();
            // Named by identifier, so downloading the same pack again overwrites the earlier zip.
            File outputFile = new File(path, identifier + ".zip");

            Log.e("Constraints", "doInBackground: outputFile" + outputFile.getAbsolutePath());

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            double download = 0;
            try {
                while ((len = (inputStream.read(buffer))) != -1) {
                    // On cancel the partial zip is deleted and the loop exits. doInBackground
                    // unzips nothing for a cancelled task.
                    if (isCancelled()) {
                        if (outputFile.exists()) {
                            boolean isDeleted = outputFile.delete();
                            Log.e("Constraints", (isDeleted ? "file Deleted :" + outputFile.getPath() : "file not Deleted :" + outputFile.getPath()));
                        }


                        Log.e("Constraints", "doInBackground: Download Canclled And Break From Loop");
                        break;
                    } else {
                        download += len;
                        totalMegabytes = (int) (total / Math.pow(1024, 2));

                        // Example: 512 KiB of 2 MiB gives 25. Without a content length (a total
                        // of -1 or 0) the percent stays 0.
                        int progress = total > 0 ? (int) (download * 100 / total) : 0;
                        downloadedMb = download / Math.pow(1024, 2);
                        totalMb = total / Math.pow(1024, 2);


                        // Views may only be touched on the UI thread. One Runnable is posted for
                        // each chunk read.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtSize.setText(String.valueOf(progress) + " %");
                                splash_screen_progress_bar.setVisibility(View.VISIBLE);
                                splash_screen_progress_bar.setProgress(progress);
                            }
                        });

                    }

                    fileOutputStream.write(buffer, 0, len);
                }
            } catch (final IOException e) {
                e.printStackTrace();
                // A broken download is neither kept nor unzipped.
                outputFile.delete();
                identifier = null;
            }
            // Runs whether or not reading failed. After a read error null is returned.
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return identifier;
        }

        /**
         * Rebuilds the same path downloadFile wrote to, so the two must stay in step. Runs from
         * doInBackground, so unzip runs off the UI thread.
         */
        protected void onDownloadFinished(String result) {
            super.onPostExecute(result);
            File path = new File(app.getFilesDir() + "/stickers_asset");
            if (!path.exists())
                path.mkdirs();
            File outputFile = new File(app.getFilesDir() + "/stickers_asset/" + result + ".zip");
            Log.e("Constraints", "onCreate: " + path.getAbsolutePath());
            try {
                unzip(outputFile, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected void onProgressUpdated(Integer... values) {
            super.onProgressUpdate(values);
            publishProgress(new Integer[]{values[0]});
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String result = downloadFile(objects);
            // A failed or cancelled download is not unzipped.
            if (result != null && !isCancelled()) {
                onDownloadFinished(result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (o == null) {
                failDownload();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgressUpdated((Integer[]) values);
        }

    }
}
