// Stand-in for Facebook Audience Network's AdError: carries a message.
package com.facebook.ads;

/** Error passed to AdListener.onError when a load fails. */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** Returns the error message. */
    public String getErrorMessage() {
        return message;
    }
}
