package app.location;

/** Keeps the time at which location was last recorded. */
public interface LocationTimeStore {
    /**
     * Returns the time last stored through setLastLocationTime.
     */
    long getLastLocationTime();
    void setLastLocationTime(long time);
}
