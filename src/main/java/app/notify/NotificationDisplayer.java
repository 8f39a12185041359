/*
 * Contract for showing a notification from a generation job, as a suspending call that takes a
 * Continuation and returns Object.
 */
package app.notify;

import com.onesignal.notifications.internal.common.NotificationGenerationJob;

import kotlin.coroutines.Continuation;

public interface NotificationDisplayer {
    Object displayNotification(NotificationGenerationJob notificationData, Continuation completion);
}
