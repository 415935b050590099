/*
 * ButterKnife binding that finds the required banner_container LinearLayout and assigns it to
 * StickerPackDetailsActivity when bound. unbind clears the field and the target, and throws if the
 * bindings were already cleared.
 */
package com.dallevan.bffstickers.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevan.bffstickers.R;

public class StickerPackDetailsActivity_ViewBinding implements Unbinder {
    private StickerPackDetailsActivity target;

    public StickerPackDetailsActivity_ViewBinding(StickerPackDetailsActivity target, View source) {
        this.target = target;
        // Throws if the view is missing or is not a LinearLayout; the description names the field
        // in that error.
        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        StickerPackDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner_container = null;
    }
}
