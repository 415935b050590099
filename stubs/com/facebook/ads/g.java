// Stand-in for Facebook Audience Network's AdView (compiled name g): an empty banner view whose
// load answers with a blank ad, or an error when AdSettings.failLoads is set.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner ad view. */
public class g extends FrameLayout implements a_2 {

    private d_2 listener;

    public g(Context context, String placementId, f size) {
        super(context);
    }

    /** Sets the listener; the one set when the load answers is the one called. */
    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    /** Loads the banner; the answer is posted on the main looper. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                d_2 current = listener;
                if (current == null) {
                    return;
                }
                if (AdSettings.failLoads) {
                    current.a(g.this, new c_2("No fill"));
                } else {
                    current.a(g.this);
                }
            }
        });
    }
}
