// Stand-in for Google Maps (com.google.android.gms.maps.UiSettings): the stand-in map has no
// controls or gestures; the settings are only kept.
package com.google.android.gms.maps;

public class UiSettings {

    /**
     * This starts false here, whereas Google Maps enables the zoom controls by default.
     */
    private boolean mZoomControlsEnabled;
    private boolean mGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mGesturesEnabled;
    }
}
