// Stand-in for OneSignal 3.x's OSNotificationOpenResult.
package com.onesignal;

/** What OneSignal.NotificationOpenedHandler receives when a notification is opened. */
public class OSNotificationOpenResult {

    /** The notification. */
    public final OSNotification notification;

    /** The action taken. */
    public final OSNotificationAction action;

    OSNotificationOpenResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }
}
