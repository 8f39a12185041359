/*
 * Receives newspapers as a map from string keys to values of any type.
 */
package app.feed.sync;

import java.util.Map;

public interface MapConsumer {
    void onNewspapersLoaded(Map<String, Object> map);
}
