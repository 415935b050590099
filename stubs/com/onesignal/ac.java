// Stand-in for OneSignal 3.x's OSNotificationAction (compiled name ac).
package com.onesignal;

/** The action taken on an opened notification. */
public class ac {

    /** The action type. */
    public final a_2 a;

    ac(a_2 type) {
        this.a = type;
    }

    /** Action types. */
    public enum a_2 {
        Opened,
        ActionTaken
    }
}
