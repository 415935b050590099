/*
 * Robolectric tests of the home screen as reached through SplashScreen: the rating dialog after
 * repeated sessions, the intent each button starts, the toast when no store can open, and the
 * dialog shown on back. openHome requires SplashScreen to finish during setup and builds
 * HomeActivity from the intent it started, so every test enters the home screen the way the app
 * does. click performs a view click and then drains the main looper, so any work the click posted
 * has run before the test reads what was started.
 */
package com.dallevan.bffstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.dallevan.bffstickers.activity.EntryActivity;
import com.dallevan.bffstickers.activity.HomeActivity;
import com.dallevan.bffstickers.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** SplashScreen's way in, as the app takes it. */
    private HomeActivity openHome() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // SplashScreen must finish during setup and record the next activity; otherwise
        // getNextStartedActivity below returns null and building HomeActivity fails.
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    private void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingDialogShowsOnTheSeventhSession() {
        // Sessions 1 to 6 each open the home screen without the rating dialog, and the seventh
        // call at the end must show it, so the session count carries over between openHome calls
        // within one test.
        for (int session = 1; session < 7; session++) {
            openHome();
            // instanceof is false for null, so this also passes when no dialog at all has been
            // shown yet.
            assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        }
        openHome();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        HomeActivity home = openHome();
        // Setup alone must leave exactly one child, the native ad, in the container.
        assertEquals(1, ((android.widget.LinearLayout) home.findViewById(R.id.native_ad_container)).getChildCount());

        click(home, R.id.lntSticker);
        // Each getNextStartedActivity call takes its intent off the recorded list, so every later
        // call sees only what the following click started.
        assertEquals(EntryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        click(home, R.id.txtPrivacyPolicy);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class, policy).setup().get();
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        // The content view's first child is the layout root, and that root's first child is the
        // TextView holding the policy text; reordering the layout breaks this lookup.
        TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(screen.getString(R.string.privacy_policy_text), text.getText().toString());

        click(home, R.id.lnrRateus);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button targets a market: URI built from the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());

        click(home, R.id.lntShareApp);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, so the test unpacks it before
        // checking action, type and text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsWithoutAStoreShowsTheToast() {
        HomeActivity home = openHome();
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so with no market handler the app must record no activity and show
        // the toast instead.
        shadowOf(home.getApplication()).checkActivities(true);
        click(home, R.id.lnrRateus);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitDialog() {
        HomeActivity home = openHome();
        // Back shows a dialog rather than finishing the activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Each back press shows the dialog again after the previous one closed, so the latest
        // dialog is read anew before clicking.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_rate).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // Only the exit choice finishes the activity; "later" and "rate" above close the dialog
        // and leave it running.
        again.findViewById(R.id.tv_exit).performClick();
        assertFalse(again.isShowing());
        assertTrue(home.isFinishing());
    }
}
