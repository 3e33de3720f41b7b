// Stand-in for InQBarna iqlocation (com.inqbarna.iqlocation.Geocoder): the result of a geocoding
// look-up made by LocationHelper with Android's Geocoder.
package com.inqbarna.iqlocation;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

public class Geocoder {

    public static class LocationInfo {

        private final Address mAddress;

        public LocationInfo(Address address) {
            mAddress = address;
        }

        public Address getAddress() {
            return mAddress;
        }

        public LatLng getLatLng() {
            return new LatLng(mAddress.getLatitude(), mAddress.getLongitude());
        }
    }
}
