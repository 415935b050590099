// Stand-in for Facebook Audience Network's NativeAd (compiled name q): loads a blank ad with
// empty texts (or an error when AdSettings.failLoads is set).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Native ad. */
public class q implements a_2 {

    private s listener;

    public q(Context context, String placementId) {
    }

    /** Sets the listener; the one set when a callback runs is the one called. */
    public void a(s listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer is posted on the main looper. */
    public void i() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                s current = listener;
                if (current == null) {
                    return;
                }
                if (AdSettings.failLoads) {
                    current.a(q.this, new c_2("No fill"));
                } else {
                    current.a(q.this);
                }
            }
        });
    }

    /** Whether the ad is invalidated; never the case here. */
    public boolean j() {
        return false;
    }

    /** Advertiser name; empty. */
    public String n() {
        return "";
    }

    /** Body text; empty. */
    public String o() {
        return "";
    }

    /** Whether the ad has a call to action; a blank ad has none. */
    public boolean l() {
        return false;
    }

    /** Call-to-action text; empty. */
    public String p() {
        return "";
    }

    /** Sponsored label; empty. */
    public String q() {
        return "";
    }

    /** Registers the ad's views; a click on one of the clickables calls the clicked callback. */
    public void a(View container, MediaView media, AdIconView icon, List<View> clickables) {
        for (View view : clickables) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.b(q.this);
                    }
                }
            });
        }
    }
}
