package app.feed.sync;

import java.util.Map;

public interface MapConsumer {
    void accept(Map map);
}
