package app.feed.sync;

import java.util.List;

public interface ListPublisher { void publish(List list); }
