// Stand-in for Appnext's OnAdClicked callback.
package com.appnext.core.callbacks;

public interface OnAdClicked {

    void adClicked();
}
