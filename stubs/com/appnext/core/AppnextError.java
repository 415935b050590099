// Stand-in for Appnext's AppnextError: carries a message.
package com.appnext.core;

/** Error passed to banner and native ad listeners when a load fails. */
public class AppnextError {

    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
