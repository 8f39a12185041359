package app.feed.sync;

import java.util.List;

public interface ListHandler { void handle(List items); }
