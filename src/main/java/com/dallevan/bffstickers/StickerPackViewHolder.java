/*
 * Holds the row views that StickerPackListAdapter fills. They are looked up once when the row is
 * created, so each bind skips findViewById; a field is null if the inflated layout lacks its id.
 */
package com.dallevan.bffstickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of the pack list.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView publisherView;
    public final TextView filesizeView;
    public final View downloadButton;
    public final View addButton;
    public final View alreadyAddedView;
    public final LinearLayout imageRowView;

    /**
     * Expects a view inflated from sticker_pack_list_item, whose ids these lookups use.
     */
    public StickerPackViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        filesizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        downloadButton = itemView.findViewById(R.id.download_button_on_list);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        alreadyAddedView = itemView.findViewById(R.id.already_added_on_list);
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
