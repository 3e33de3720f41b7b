// Stand-in for Google Play services (com.google.android.gms.tagmanager.ContainerHolder).
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Status mStatus;
    private final Container mContainer;
    private ContainerAvailableListener mListener;

    ContainerHolder(Status status, Container container) {
        mStatus = status;
        mContainer = container;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public Container getContainer() {
        return mContainer;
    }

    /** No newer container ever arrives here, so the listener is only kept. */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        mListener = listener;
    }
}
