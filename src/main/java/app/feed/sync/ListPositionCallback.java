package app.feed.sync;

import java.util.List;

public interface ListPositionCallback { void onPosition(List items, int position); }
