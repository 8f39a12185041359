// Stand-in for an unknown outside type de.Notifications.Notification (not served): the notification that
// app.notify2.NotificationProcessor.processNotification takes; none of its members is read.
package de;

public final class Notifications {

    public static final class Notification {
    }
}
