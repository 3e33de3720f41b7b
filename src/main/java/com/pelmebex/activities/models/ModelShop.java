/*
 * Shop location record filled from JSON, with text coordinates and distance that getters turn into
 * numbers. Latitude and longitude are parsed with a retry that replaces commas by periods, and
 * fall back to 0. The distance is rounded to one decimal and keeps its unit suffix.
 */
package com.pelmebex.activities.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

import timber.log.Timber;

public class ModelShop implements Serializable {

    private static final String TAG = ModelShop.class.getSimpleName();
    private String city;
    private String address;
    private String telephone;
    private String lat;
    private String lon;
    @SerializedName("distancia")
    private String distance;

    public String getCity() {
        // Removes control characters such as newlines or tabs; null stays null.
        return city != null ? city.replaceAll("\\p{Cntrl}", "") : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Returns 0 when the text is null or cannot be parsed. Example: "40,4" fails the first parse
     * and gives 40.4 on the retry.
     */
    public double getLatDouble() {
        double latDouble = 0d;
        if (lat == null) {
            return latDouble;
        }

        try {
            latDouble = Double.valueOf(lat);
        } catch (NumberFormatException e) {
            // Retry with commas replaced by periods
            try {
                String latFixed = lat.replace(",", ".");
                latDouble = Double.valueOf(latFixed);
            } catch (NumberFormatException ex) {
                Timber.e(ex, "Invalid latitude format for shop @ '%s'", getAddress());
            }
        }

        return latDouble;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Same parsing as getLatDouble: 0 for null or bad text, with a comma-to-period retry.
     */
    public double getLonDouble() {
        double lonDouble = 0d;
        if (lon == null) {
            return lonDouble;
        }

        try {
            lonDouble = Double.valueOf(lon);
        } catch (NumberFormatException e) {
            // Retry with commas replaced by periods
            try {
                String lonFixed = lon.replace(",", ".");
                lonDouble = Double.valueOf(lonFixed);
            } catch (NumberFormatException ex) {
                Timber.e(ex, "Invalid latitude format for shop @ '%s'", getAddress());
            }
        }

        return lonDouble;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns "" when distance is null or any step throws. Example: "12,34 km" loses its letters
     * and spaces to give "12,34", then "12.34" and 12.34; "#.#" rounds that to 12.3, and " km" is
     * appended. String.format uses the default locale, so the decimal mark may come out as a
     * comma.
     */
    public String getDistanceRounded() {
        String distanceValue = "";
        try {
            if (distance != null) {
                double distanceDouble = Double.valueOf(distance.replaceAll("[a-zA-Z[\\s]]", "").replaceAll(",", "."));
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                distanceDouble = Double.valueOf(decimalFormat.format(distanceDouble).replaceAll(",", "."));
                distanceValue = String.valueOf(String.format("%.1f", distanceDouble));

                // The unit is taken from the last three characters with their digits removed.
                // Example: "850m" gives "50m", which becomes "m".
                if (distance.length() >= 3) {
                    String distanceTypeValue = distance.substring(distance.length() - 3).replaceAll("\\d", "");
                    distanceValue = distanceValue + distanceTypeValue;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception en ModelShop getDistanceRounded!", e);
        }

        return distanceValue;
    }
}
