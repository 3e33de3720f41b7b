package com.draderen.library.lottusse;

/**
 * Interface for communicating Lottusse update results (called on the UI thread)
 */
public interface LottusseListener {

    /**
     * Triggered when the global configuration has been updated (or failed to)
     */
    void lottusseGlobalUpdateResult(LottusseUpdateStatus status);

    /**
     * Triggered for each global content file updated
     */
    void lottusseGlobalContentUpdateResult(LottusseUpdateStatus status, String contentName);

    /**
     * Triggered for each content file of the selected site updated
     */
    void lottusseSiteContentUpdateResult(LottusseUpdateStatus status, String contentName);

    /**
     * Triggered when the whole update has finished
     */
    void lottusseUpdateFinished(LottusseUpdateResult result);
}
