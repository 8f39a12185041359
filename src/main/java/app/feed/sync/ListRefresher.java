package app.feed.sync;

import java.util.List;

public interface ListRefresher { void refreshItems(List items); }
