/*
 * Single callback that receives the list of teams once they have loaded.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.ELTeam;

public interface ListHandler { void onTeamsLoaded(List<ELTeam> items); }
