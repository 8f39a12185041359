/*
 * Single callback that receives the list of leagues once they are loaded.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.League;

public interface ListQueryCallback { void onLeaguesLoaded(List<League> items); }
