/*
 * Receives a list of ELLiveScore items through a single callback.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.ELLiveScore;

public interface ListUpdateCallback { void onLiveScoresReceived(List<ELLiveScore> items); }
