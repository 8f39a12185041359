package app.feed.sync;

import java.util.List;

public interface ListPairCallback { void onPair(List first, List second); }
