/*
 * Delivers two lists in one call: live scores first, then filters.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.Filter;
import com.talterel.gazzetta.Objects.LiveScore;

public interface ListPairCallback { void onListsLoaded(List<LiveScore> first, List<Filter> second); }
