// Stand-in for Facebook Audience Network's AdSize (compiled name f).
package com.facebook.ads;

/** Banner size; only the 50dp-high banner size is provided. */
public final class f {

    /** The 50dp-high banner size. */
    public static final f c = new f();

    private f() {
    }
}
