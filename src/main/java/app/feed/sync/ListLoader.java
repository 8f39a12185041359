/*
 * Receives a list of league schedule dates in one callback.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.LeagueScheduleDate;

public interface ListLoader { void onSchedulesReceived(List<LeagueScheduleDate> items); }
