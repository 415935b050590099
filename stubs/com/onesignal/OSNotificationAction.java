// Stand-in for OneSignal 3.x's OSNotificationAction.
package com.onesignal;

/** The action taken on an opened notification. */
public class OSNotificationAction {

    /** The action type. */
    public final ActionType type;

    OSNotificationAction(ActionType type) {
        this.type = type;
    }

    /** Action types. */
    public enum ActionType {
        Opened,
        ActionTaken
    }
}
