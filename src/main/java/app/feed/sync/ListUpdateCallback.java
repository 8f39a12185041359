package app.feed.sync;

import java.util.List;

public interface ListUpdateCallback { void onUpdate(List items); }
