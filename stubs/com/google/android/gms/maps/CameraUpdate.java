// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }

    /**
     * Package-only getter, absent from Play services.
     */
    CameraPosition getPosition() {
        return mPosition;
    }
}
