// Stand-in for Facebook Audience Network's AdError (compiled name c_2): carries a message.
package com.facebook.ads;

/** Error passed to d_2.a(a_2, c_2) when a load fails. */
public class c_2 {

    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    /** Returns the error message. */
    public String b() {
        return message;
    }
}
