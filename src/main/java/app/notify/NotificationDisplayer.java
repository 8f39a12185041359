package app.notify;

import app.notification.NotificationData;

import coroutines.Continuation;

public interface NotificationDisplayer {
    /**
     * Suspend-style call that takes a Continuation and returns Object.
     */
    Object displayNotification(NotificationData notificationData, Continuation $completion);
}
