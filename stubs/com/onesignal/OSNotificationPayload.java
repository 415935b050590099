// Stand-in for OneSignal 3.x's notification payload (the type of
// OSNotification.payload; the app never names it).
package com.onesignal;

import org.json.JSONObject;

/** A notification's payload. */
public class OSNotificationPayload {

    /** Additional data sent with the notification; may be null. */
    public final JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
