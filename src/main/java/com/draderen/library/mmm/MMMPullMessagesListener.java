package com.draderen.library.mmm;

/**
 * Interface for communicating the result of MMM pull message updates
 */
public interface MMMPullMessagesListener {

  /**
   * Triggered when the pull messages of a screen have been correctly updated
   */
  void mmmUpdatePullMessagesSuccess(int screenId);

  /**
   * Triggered when a request update of the pull messages of a screen has failed
   */
  void mmmUpdatePullMessagesError(int error, int screenId);
}
