/*
 * Interface for recording named outcomes, one variant carrying a float value.
 */
package analytics;

public interface OutcomeReporter {
    void addOutcome(String name);

    void addOutcomeWithValue(String name, float value);

    void addUniqueOutcome(String name);
}
