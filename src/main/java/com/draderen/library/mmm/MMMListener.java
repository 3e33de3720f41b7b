package com.draderen.library.mmm;

/**
 * Interface for communicating MMM
 */
public interface MMMListener {

  /**
   * Triggered when the user clicks a push notification
   */
  void mmmUserClickedPushNotificationFromMMM(String shortMessage, int screenId, String screenData, int campaignId);

  /**
   * Triggered when a push notification has been received that is silent
   */
  void mmmAppReceivedSilentPushNotificationFromMMM(int screenId, String screenData, int campaignId);

  /**
   * Triggered when a push notification has been received but was already seen
   */
  void mmmDuplicatedPushMessageReceived(String shortMessage, int screenId, String screenData, int campaignId);

  /**
   * Triggered when a geofence has been triggered
   */
  void mmmGeofenceTriggered(String shortMessage, int screenId, String screenData, int campaignId, long activeFrom, long activeTo, boolean silentOnly, String groupName, double lat, double lon, int radius, String iBeaconUUID);

  /**
   * Triggered when a geofence has been received from MMM
   */
  void mmmDidReceiveGeofenceFromMMM(String shortMessage, int screenId, String screenData, int campaignId, long activeFrom, long activeTo, boolean silentOnly, String groupName, double lat, double lon, int radius, String iBeaconUUID);

  /**
   * Triggered when the user checkin has been setup
   */
  void mmmCheckinSuccess();

  /**
   * Triggered when the user checkin has failed to setup
   */
  void mmmCheckinError(int statusCode);

  /**
   * Triggered when the Inbox and Geofence data has been correctly updated
   */
  void mmmUpdateInboxAndGeofencesSuccess();

  /**
   * Triggered when a request update of inbox and geofence data has failed
   */
  void mmmUpdateInboxAndGeofencesError(int status);

  /**
   * Triggered when the user has correctly registered against GCM
   */
  void gcmRegistrationSuccess(String gcmPushId);

  /**
   * Triggered when the user has correctly unregistered from GCM
   */
  void gcmUnregistrationSuccess(String gcmPushId);

  /**
   * Triggered on an error with GCM
   */
  void gcmError(String errorMessage);
}
