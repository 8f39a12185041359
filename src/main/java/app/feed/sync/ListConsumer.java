package app.feed.sync;

import java.util.List;

public interface ListConsumer { void accept(List items); }
