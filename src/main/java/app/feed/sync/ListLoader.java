package app.feed.sync;

import java.util.List;

public interface ListLoader { void load(List items); }
