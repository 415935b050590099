/*
 * Connects the fragment's six annotated view fields to views in an inflated layout, following
 * ButterKnife's generated-binding pattern. The constructor fills every field from source by
 * resource ID; unbind sets each one back to null and drops the target, so the views can be
 * released once the layout is gone.
 */
package com.dallevan.bffstickers.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevan.bffstickers.R;

public class DownloadStickerPackFragment_ViewBinding implements Unbinder {
  private DownloadStickerPackFragment target;

  /**
   * Each lookup needs a view with that ID and of that class in source; the quoted text names the
   * field in the lookup's error message when it fails.
   */
  public DownloadStickerPackFragment_ViewBinding(DownloadStickerPackFragment target, View source) {
    this.target = target;

    target.cardDownload = Utils.findRequiredViewAsType(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.scene = Utils.findRequiredViewAsType(source, R.id.scene, "field 'scene'", ImageView.class);
    target.txtSize = Utils.findRequiredViewAsType(source, R.id.txtSize, "field 'txtSize'", TextView.class);
    target.splash_screen_progress_bar = Utils.findRequiredViewAsType(source, R.id.splash_screen_progress_bar, "field 'splash_screen_progress_bar'", ProgressBar.class);
    target.txtTotalSize = Utils.findRequiredViewAsType(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadStickerPackFragment target = this.target;
    // Unbinding twice is treated as an error, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so a later unbind hits the check above.
    this.target = null;

    target.cardDownload = null;
    target.layoutProgress = null;
    target.scene = null;
    target.txtSize = null;
    target.splash_screen_progress_bar = null;
    target.txtTotalSize = null;
  }
}
