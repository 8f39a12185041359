package app.outcome;

import kotlin.coroutines.Continuation;

/**
 * Sends outcome events. Each method is a suspending call that takes the caller's continuation last.
 */
public interface OutcomeEventSender {
    /**
     * Returns Object because a suspending call returns either its result or a suspension marker.
     */
    public Object sendOutcomeEvent(final String name, Continuation completion);

    public Object sendUniqueOutcomeEvent(final String name, Continuation completion);

    public Object sendOutcomeEventWithValue(final String eventName, final float weight, Continuation completion);

    public Object sendSessionEndOutcomeEvent(final long duration, Continuation completion);
}
