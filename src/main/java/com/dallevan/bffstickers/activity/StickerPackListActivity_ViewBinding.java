/*
 * View binding for StickerPackListActivity, used by ButterKnife.bind. The constructor finds the
 * banner container in the source view and assigns it to the activity's field, and it fails if the
 * view is missing or has another type. unbind clears that field and the target, and a second call
 * throws.
 */
package com.dallevan.bffstickers.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevan.bffstickers.R;

public class StickerPackListActivity_ViewBinding implements Unbinder {
    private StickerPackListActivity target;

    public StickerPackListActivity_ViewBinding(StickerPackListActivity target, View source) {
        this.target = target;

        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StickerPackListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner_container = null;
    }
}
