/*
 * Parses dot-separated integer versions and orders them part by part, so "1.10" ranks above "1.9",
 * unlike a string comparison. equals and hashCode agree with compareTo: two versions are equal
 * only with the same number of parts and the same values.
 */
package com.pelmebex.activities.managers;

import android.support.annotation.NonNull;

import java.util.Arrays;

public class Version implements Comparable<Version> {

    private int[] mParts;

    /**
     * Any non-numeric part, such as "1.2-beta", or an empty string throws NumberFormatException.
     */
    public Version(@NonNull String version) throws NumberFormatException {
        String[] sParts = version.split("\\.");
        mParts = new int[sParts.length];
        for (int i = 0; i < sParts.length; i++) {
            mParts[i] = Integer.valueOf(sParts[i]);
        }
    }

    @Override
    public int compareTo(Version version) {
        int numParts = Math.min(mParts.length, version.mParts.length);
        for (int i = 0; i < numParts; i++) {
            int partsDiff = mParts[i] - version.mParts[i];
            if (partsDiff != 0) {
                return partsDiff;
            }
        }
        // With a shared prefix the longer version is higher, so "1.2.0" ranks above "1.2" and the
        // two are not equal.
        int partsDiff = mParts.length - version.mParts.length;
        return partsDiff == 0 ? 0 : partsDiff;
    }

    public boolean isHigher(Version other) {
        return compareTo(other) > 0;
    }

    public boolean isLower(Version other) {
        // Amounts to compareTo returning a negative value.
        return !isHigher(other) && !equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;

        return compareTo(version) == 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < mParts.length; i++) {
            if (builder.length() > 0) {
                builder.append('.');
            }
            builder.append(mParts[i]);
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mParts);
    }
}
