/*
 * Grid adapter for one pack's stickers. Each cell is a square ImageView of cellSize pixels with
 * cellPadding on every side, and binding decodes the sticker's file from the pack's unzipped
 * folder. The static showSticker helper holds the decode-or-error rule, and the pack list also
 * uses it for its previews. The cell count follows the pack's sticker list, which is read again on
 * each call, so a changed list needs a notify call before the grid shows it.
 */
package com.dallevan.bffstickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallevan.bffstickers.model.PackDetails;

import java.io.File;

/**
 * The sticker grid of a pack: one cell a sticker, showing its file from
 * files/stickers_asset/<identifier>/, or the error drawable while there is none.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final LayoutInflater layoutInflater;
    private final int errorResource;
    private final int cellSize;
    private final int cellPadding;
    private final PackDetails stickerPack;

    public StickerAdapter(LayoutInflater layoutInflater, int errorResource, int cellSize, int cellPadding,
                          PackDetails stickerPack) {
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
    }

    /**
     * Decodes on the calling thread. A missing path, a directory, or a file that BitmapFactory
     * cannot decode all end in the error drawable, so a pack that is not yet unzipped shows errors
     * instead of failing.
     */
    static void showSticker(ImageView imageView, File stickerFile, int errorResource) {
        Bitmap sticker = stickerFile.isFile() ? BitmapFactory.decodeFile(stickerFile.getPath()) : null;
        if (sticker != null) {
            imageView.setImageBitmap(sticker);
        } else {
            imageView.setImageResource(errorResource);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = layoutInflater.inflate(R.layout.sticker_image_item, parent, false);
        StickerViewHolder holder = new StickerViewHolder(cell);
        // Size and padding are set once when a cell is created, not on each bind, because they are
        // the same for every sticker.
        ViewGroup.LayoutParams params = holder.stickerImage.getLayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        holder.stickerImage.setLayoutParams(params);
        holder.stickerImage.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        File packDir = new File(layoutInflater.getContext().getFilesDir(), "stickers_asset/" + stickerPack.identifier);
        showSticker(holder.stickerImage, new File(packDir, stickerPack.getStickers().get(position).imageFile), errorResource);
    }

    @Override
    public int getItemCount() {
        // A pack with a null sticker list gives an empty grid, so onBindViewHolder never reads
        // that list.
        return stickerPack.getStickers() == null ? 0 : stickerPack.getStickers().size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        final ImageView stickerImage;

        StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_preview);
        }
    }
}
