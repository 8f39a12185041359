/*
 * Receives the list of game results through a single callback method.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.ELGameResult;

public interface ListSubmitter { void onResultsReceived(List<ELGameResult> list); }
