/*
 * Receives a loaded list of rank groups through a single callback.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.RankGroup;

public interface ListConsumer { void accept(List<RankGroup> items); }
