// Stand-in for OneSignal 3.x's OneSignal class (compiled name ak): init keeps the
// notification-opened handler, and notificationOpened(JSONObject) stands in for the push service.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** Entry point: startInit, and the test hook that delivers a tapped notification. */
public final class ak {

    private static j openedHandler;

    private ak() {
    }

    /** Starts initialisation; finish it with Builder.a(). */
    public static Builder b(Context context) {
        return new Builder();
    }

    /**
     * Stands in for the push service delivering a tapped notification; for tests. Builds an
     * opened result (action Opened) whose payload carries additionalData, which may be null, and
     * hands it to the handler kept by init, if any, on the calling thread.
     */
    public static void notificationOpened(JSONObject additionalData) {
        j handler = openedHandler;
        if (handler == null) {
            return;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData));
        handler.a(new ad(notification, new ac(ac.a_2.Opened)));
    }

    /** Handler for tapped notifications (NotificationOpenedHandler). */
    public interface j {

        /** A notification was opened. */
        void a(ad result);
    }

    /** Chainable init settings. */
    public static final class Builder {

        private j handler;

        private Builder() {
        }

        /** Sets the notification-opened handler. */
        public Builder a(j handler) {
            this.handler = handler;
            return this;
        }

        /** Accepted and ignored: whether to unsubscribe when notifications are disabled. */
        public Builder a(boolean unsubscribeWhenNotificationsAreDisabled) {
            return this;
        }

        /** Finishes init, keeping the handler. */
        public void a() {
            openedHandler = handler;
        }
    }
}
