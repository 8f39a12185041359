package app.feed.sync;

import java.util.List;

public interface ListQueryCallback { void onQuery(List items); }
