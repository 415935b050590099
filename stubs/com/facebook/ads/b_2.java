// Stand-in for Facebook Audience Network's AdChoicesView (compiled name b_2): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** AdChoices badge for a native ad; draws nothing. */
public class b_2 extends View {

    public b_2(Context context, q nativeAd, boolean expandable) {
        super(context);
    }
}
