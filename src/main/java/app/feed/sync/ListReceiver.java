package app.feed.sync;

import java.util.List;

public interface ListReceiver { void receive(List list); }
