/*
 * Callback that receives a fetched pack together with its identifier.
 */
package com.dallevan.bffstickers.callbacks;

import com.dallevan.bffstickers.model.PackDetails;

public interface StickerPackCallback {
    void onPackFetched(String identifier, PackDetails pack);
}
