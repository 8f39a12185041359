package app.feed.sync;

import java.util.List;

/** List-result callback. */
public interface ListCallback { void onList(List items); }
