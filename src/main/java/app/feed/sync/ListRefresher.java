/*
 * Single callback that receives the loaded list of league highlights.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.LeagueHighlight;

public interface ListRefresher { void onHighlightsLoaded(List<LeagueHighlight> items); }
