// Stand-in for Google Play services (com.google.android.gms.location.Geofence): a circular region
// with an id and the transitions that are reported for it.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    class Builder {

        private String mRequestId;
        private int mTransitionTypes;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private long mExpirationDuration;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        /** A negative duration never expires. */
        public Builder setExpirationDuration(long millis) {
            mExpirationDuration = millis;
            return this;
        }

        public Geofence build() {
            // Nothing is checked here; Play services' build throws when the id, transition types,
            // region or expiration was never set.
            return new CircularGeofence(mRequestId, mTransitionTypes, mLatitude, mLongitude, mRadius,
                    mExpirationDuration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + mExpirationDuration);
        }
    }

    /** The geofence the Builder makes; GeofencingApi watches these. */
    class CircularGeofence implements Geofence {

        public final String requestId;
        public final int transitionTypes;
        public final double latitude;
        public final double longitude;
        public final float radius;
        public final long expirationTime;

        CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude,
                         float radius, long expirationTime) {
            this.requestId = requestId;
            this.transitionTypes = transitionTypes;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expirationTime = expirationTime;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}
