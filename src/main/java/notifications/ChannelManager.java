package notifications;

import channels.ChannelConfig;

import org.json.JSONArray;

/**
 * Creates notification channels from configs and processes channel lists given as JSON.
 */
public interface ChannelManager {
    String createNotificationChannel(ChannelConfig channelConfig);

    void processChannelList(JSONArray channelList);
}
