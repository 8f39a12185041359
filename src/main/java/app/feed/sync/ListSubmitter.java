package app.feed.sync;

import java.util.List;

public interface ListSubmitter { void submit(List list); }
