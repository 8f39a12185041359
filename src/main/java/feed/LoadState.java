/*
 * Stages of one banner's ad load: not started, in progress, loaded or failed.
 */
package feed;

public enum LoadState {
    INITIAL,
    LOADING,
    LOADED,
    FAILED
}
