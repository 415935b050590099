// Stand-in for OneSignal 3.x's OSNotificationOpenResult (compiled name ad).
package com.onesignal;

/** What ak.j receives when a notification is opened. */
public class ad {

    /** The notification. */
    public final OSNotification a;

    /** The action taken. */
    public final ac b;

    ad(OSNotification notification, ac action) {
        this.a = notification;
        this.b = action;
    }
}
