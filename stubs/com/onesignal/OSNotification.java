// Stand-in for OneSignal 3.x's notification object (the type of
// OSNotificationOpenResult.notification; the app never names it).
package com.onesignal;

/** An opened notification. */
public class OSNotification {

    /** The payload. */
    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
