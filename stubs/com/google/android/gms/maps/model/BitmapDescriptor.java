// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor): names the image of
// a marker.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
