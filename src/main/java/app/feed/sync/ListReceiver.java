/*
 * Receives standings as a raw, untyped list through one callback method.
 */
package app.feed.sync;

import java.util.List;

public interface ListReceiver { void onStandingsReceived(List list); }
