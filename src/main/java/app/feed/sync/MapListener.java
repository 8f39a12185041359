/*
 * Receives player photos as a map from string keys to string values.
 */
package app.feed.sync;

import java.util.Map;

public interface MapListener {
    void onPlayerPhotosLoaded(Map<String, String> map);
}
