package app.feed.sync;

import java.util.List;

public interface ListNotifier { void notifyItems(List items); }
