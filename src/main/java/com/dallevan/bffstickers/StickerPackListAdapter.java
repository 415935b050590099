/*
 * Binds each stored pack to a list row. A row holds the text fields, a strip of at most
 * imagesPerRow sticker previews, and one control: download, add or already-added. The control
 * depends on whether the pack's zip exists in files/stickers_asset and on the pack's packAdded
 * flag. Taps are passed on: the row opens the details screen, download hands the pack's zip path
 * to the StickerPackCallback, and add goes to the PackSelectListener. The zip check is a file test
 * made on every bind.
 */
package com.dallevan.bffstickers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallevan.bffstickers.activity.StickerPackDetailsActivity;
import com.dallevan.bffstickers.callbacks.StickerPackCallback;
import com.dallevan.bffstickers.model.PackDetails;
import com.dallevan.bffstickers.util.SBApp;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the pack list: name, publisher, size and a row of previews. A pack whose zip is not in
 * files/stickers_asset offers download, any other pack offers add, unless it is already added.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    /**
     * Receives the pack whose add button was tapped.
     */
    public interface PackSelectListener {
        void onAddButtonClicked(PackDetails pack);
    }

    private final Activity activity;
    private final ArrayList<PackDetails> stickerPacks;
    private final PackSelectListener packSelectListener;
    private final StickerPackCallback callback;
    /**
     * Starts at 0, so rows show no previews until setImagesPerRow is called.
     */
    private int imagesPerRow;

    public StickerPackListAdapter(Activity activity, ArrayList<PackDetails> stickerPacks,
                                  PackSelectListener packSelectListener, SBApp app,
                                  StickerPackCallback callback) {
        this.activity = activity;
        this.stickerPacks = stickerPacks;
        this.packSelectListener = packSelectListener;
        this.callback = callback;
    }

    public void setImagesPerRow(int imagesPerRow) {
        // Rebinds all rows only when the count changes, so repeated calls with the same value cost
        // nothing.
        if (this.imagesPerRow != imagesPerRow) {
            this.imagesPerRow = imagesPerRow;
            notifyDataSetChanged();
        }
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_pack_list_item, parent, false);
        return new StickerPackViewHolder(row);
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        final PackDetails pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        holder.publisherView.setText(pack.publisher);
        holder.filesizeView.setText(Formatter.formatShortFileSize(activity, pack.getSize()));

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", pack);
            activity.startActivity(intent);
        });

        File stickerDir = new File(activity.getFilesDir(), "stickers_asset");
        File packDir = new File(stickerDir, pack.identifier);
        // Holders are reused, so previews left by an earlier pack are removed before new ones are
        // added.
        holder.imageRowView.removeAllViews();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // Previews are capped by both the per-row count and the pack size. With imagesPerRow 5 and
        // a three-sticker pack, 3 images are added; a null sticker list adds none.
        int count = pack.getStickers() == null ? 0 : Math.min(imagesPerRow, pack.getStickers().size());
        for (int i = 0; i < count; i++) {
            ImageView preview = new ImageView(activity);
            StickerAdapter.showSticker(preview, new File(packDir, pack.getStickers().get(i).imageFile), R.drawable.sticker_error);
            // Each preview is a square of the preview dimension and shows the error drawable until
            // the pack is unzipped.
            holder.imageRowView.addView(preview, size, size);
        }

        // The zip's presence, not the unzipped folder, decides the controls. No zip shows download
        // only; a zip with packAdded false shows add; a zip with packAdded true shows the
        // already-added view.
        boolean downloaded = new File(stickerDir, pack.identifier + ".zip").exists();
        holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        holder.addButton.setVisibility(downloaded && !pack.packAdded ? View.VISIBLE : View.GONE);
        holder.alreadyAddedView.setVisibility(downloaded && pack.packAdded ? View.VISIBLE : View.GONE);
        holder.downloadButton.setOnClickListener(view -> callback.onPackFetched(pack.getZipPath(), pack));
        holder.addButton.setOnClickListener(view -> packSelectListener.onAddButtonClicked(pack));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }
}
