// Stand-in for OneSignal 3.x's notification object (the type of ad.a; the app never names it).
package com.onesignal;

/** An opened notification. */
public class OSNotification {

    /** The payload. */
    public final OSNotificationPayload d;

    OSNotification(OSNotificationPayload payload) {
        this.d = payload;
    }
}
