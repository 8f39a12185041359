package app.feed.sync;

import com.talterel.gazzetta.Objects.ELTeam;

/**
 * Receives the club SportsRepository.fetchTeam looked up by code, or null when no club has it.
 */
public interface TeamReceiver { void onTeamReceived(ELTeam team); }
