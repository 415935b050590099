/*
 * Home menu screen, full-screen with no title. Its rows open the sticker flow, share a store link
 * to the app, open the store listing for rating, or open the privacy policy. In onCreate,
 * ButterKnife binds the @OnClick methods to those rows, a native ad loader fills
 * native_ad_container and a rating prompt is requested. Pressing back shows a custom exit dialog
 * rather than closing the screen.
 */
package com.dallevan.bffstickers.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.dallevan.bffstickers.PrivacyPolicy;
import com.dallevan.bffstickers.R;
import com.dallevan.bffstickers.adlib.NativeAdLoader;
import com.dallevan.bffstickers.util.SBApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";
    SBApp app;
    private LinearLayout adContainer;

    NativeAdLoader nativeAd;
    /**
     * Reused for the sticker and privacy policy screens; each click builds a new Intent into it.
     */
    Intent intent;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Hands a session threshold of 7 to the rating dialog library builder. The form listener
     * ignores the submitted text.
     */
    public void showRatingDialog() {
        new RatingDialog.Builder(HomeActivity.this)
                .session(7)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    public void onFormSubmitted(String title) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Full-screen exit dialog. Only the exit button finishes the activity; the rate and later
     * buttons just dismiss the dialog.
     */
    public void showExitDialog() {
        // The MyDialog style, the fullscreen flags and the missing title make the dialog cover the
        // whole screen.
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_exit_app_two);
        final Button rl_rate =dialog.findViewById(R.id.rl_rate);
        final Button tv_later = dialog.findViewById(R.id.tv_later);
        final Button tv_exit = dialog.findViewById(R.id.tv_exit);

        rl_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                finish();
            }
        });

        tv_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * super.onBackPressed is never called, so back alone does not close this screen.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @OnClick(R.id.txtPrivacyPolicy)
    public void showPrivacyPolicy() {
        intent = new Intent(HomeActivity.this, PrivacyPolicy.class);
        startActivity(intent);
    }

    /**
     * One handler serves three rows and chooses its action by view id; any other id does nothing.
     */
    @OnClick({R.id.lntSticker, R.id.lntShareApp, R.id.lnrRateus})
    public void onClickApp(View v) {

        switch (v.getId()) {
            case R.id.lntSticker:
                intent = new Intent(HomeActivity.this, EntryActivity.class);
                startActivity(intent);
                break;
            case R.id.lntShareApp:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is a store page link built from this app's package name.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, getString(R.string.share_app)));
                break;
            case R.id.lnrRateus:
                // The market: scheme needs a store app to handle it. Without one, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HomeActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ButterKnife binds after the layout is set, because it looks views up in the inflated
        // hierarchy.
        this.setContentView(R.layout.activity_home);

        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        butterknife.ButterKnife.bind(this);

        this.app = (SBApp) this.getApplication();

        // The loader is given the container looked up above, so findViewById must run first.
        nativeAd = new NativeAdLoader(this, adContainer);
        showRatingDialog();
    }
}
