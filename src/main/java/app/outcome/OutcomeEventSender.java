package app.outcome;

import ui.d_2;

/**
 * Sends outcome events. Each method is a suspending call that takes the caller's continuation last.
 */
public interface OutcomeEventSender {
    /**
     * Returns Object because a suspending call returns either its result or a suspension marker.
     */
    public Object sendOutcomeEvent(final String name, d_2 completion);

    public Object sendUniqueOutcomeEvent(final String name, d_2 completion);

    public Object sendOutcomeEventWithValue(final String eventName, final float weight, d_2 completion);

    public Object sendSessionEndOutcomeEvent(final long duration, d_2 completion);
}
