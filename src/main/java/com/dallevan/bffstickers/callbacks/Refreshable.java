/*
 * Callback whose refresh asks an implementer, such as StickerPackDetailsActivity, to reload its
 * shown state.
 */
package com.dallevan.bffstickers.callbacks;

public interface Refreshable {
    void refresh();
}
