// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker the stand-in
// GoogleMap holds.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> mOwner;
    private final String mId;
    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;
    private boolean mInfoWindowShown;

    public Marker(List<Marker> owner, String id, MarkerOptions options) {
        mOwner = owner;
        mId = id;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /**
     * Only sets a flag and draws nothing, unlike Maps, which opens the marker's info window.
     */
    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
