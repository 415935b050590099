// Stand-in for OneSignal 3.x's OneSignal class: init keeps the notification-opened
// handler, and notificationOpened(JSONObject) stands in for the push service.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** Entry point: startInit, and the test hook that delivers a tapped notification. */
public final class OneSignal {

    private static NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    /** Starts initialisation; finish it with Builder.init(). */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Stands in for the push service delivering a tapped notification; for tests. Builds an
     * opened result (action Opened) whose payload carries additionalData, which may be null, and
     * hands it to the handler kept by init, if any, on the calling thread.
     */
    public static void notificationOpened(JSONObject additionalData) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler == null) {
            return;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData));
        handler.notificationOpened(new OSNotificationOpenResult(notification,
                new OSNotificationAction(OSNotificationAction.ActionType.Opened)));
    }

    /** Handler for tapped notifications. */
    public interface NotificationOpenedHandler {

        /** A notification was opened. */
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Chainable init settings. */
    public static final class Builder {

        private NotificationOpenedHandler handler;

        private Builder() {
        }

        /** Sets the notification-opened handler. */
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** Accepted and ignored: whether to unsubscribe when notifications are disabled. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /** Finishes init, keeping the handler. */
        public void init() {
            openedHandler = handler;
        }
    }
}
