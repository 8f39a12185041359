package app.feed.sync;

import java.util.Map;

public interface MapListener {
    void onPlayerImagesLoaded(Map<String, String> map);
}
