// Stand-in for Google Play services (com.google.android.gms.tagmanager.Container).
package com.google.android.gms.tagmanager;

public class Container {

    private final String mContainerId;

    Container(String containerId) {
        mContainerId = containerId;
    }

    public String getContainerId() {
        return mContainerId;
    }
}
