/*
 * ButterKnife binding for HomeActivity. The constructor looks up four required views in the source
 * view and attaches click listeners that call showPrivacyPolicy or onClickApp. Each view is kept
 * in a field so unbind can remove its listener. unbind clears the listeners and the target, and a
 * second call throws IllegalStateException.
 */
package com.dallevan.bffstickers.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevan.bffstickers.R;

public class HomeActivity_ViewBinding implements butterknife.Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private HomeActivity target;

    private View privacyPolicyView;
    private View stickerView;
    private View shareAppView;
    private View rateUsView;

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws if the id is missing from the layout; the description string
        // names the bound method in that error.
        view = Utils.findRequiredView(source, R.id.txtPrivacyPolicy, "method 'showPrivacyPolicy'");
        privacyPolicyView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPrivacyPolicy();
            }
        });

        // The sticker, share and rate rows all route to the same onClickApp, passing the clicked
        // view so it can switch on the id.
        view = Utils.findRequiredView(source, R.id.lntSticker, "method 'onClickApp'");
        stickerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickApp(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.lntShareApp, "method 'onClickApp'");
        shareAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickApp(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.lnrRateus, "method 'onClickApp'");
        rateUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickApp(p0);
            }
        });
    }

    /**
     * Removes the four listeners so the views no longer call back into the activity, then drops
     * the target.
     */
    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;

        stickerView.setOnClickListener(null);
        stickerView = null;

        shareAppView.setOnClickListener(null);
        shareAppView = null;

        rateUsView.setOnClickListener(null);
        rateUsView = null;

        this.target = null;
    }
}
