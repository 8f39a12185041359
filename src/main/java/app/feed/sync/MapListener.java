package app.feed.sync;

import java.util.Map;

public interface MapListener {
    void onMapChanged(Map map);
}
