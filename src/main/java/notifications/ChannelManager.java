/*
 * Notification channel contract: create one channel from a generation job, which returns a string,
 * and process a JSON array of channels.
 */
package notifications;

import com.onesignal.notifications.internal.common.NotificationGenerationJob;

import org.json.JSONArray;

public interface ChannelManager {
    String createNotificationChannel(NotificationGenerationJob channelConfig);

    void processChannelList(JSONArray channelList);
}
