// Stand-in for Google Play services (com.google.android.gms.tagmanager.TagManager): no container is
// fetched; a container loads when its default resource can be read, and the data layer keeps
// what is pushed.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class TagManager {

    private static TagManager sInstance;

    private final Context mContext;
    private final DataLayer mDataLayer = new DataLayer();
    private boolean mVerboseLogging;

    private TagManager(Context context) {
        mContext = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The flag is only kept here; in Play services it turns on verbose Tag Manager logging.
     */
    public void setVerboseLoggingEnabled(boolean enabled) {
        mVerboseLogging = enabled;
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    /**
     * Answers at once after opening the default resource; Play services first tries a saved or
     * network container over the default.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Status status;
        try {
            mContext.getResources().openRawResource(defaultContainerResourceId).close();
            status = Status.SUCCESS;
        } catch (Resources.NotFoundException | IOException e) {
            status = new Status(8, "Default container resource not found: " + e.getMessage());
        }
        return new PendingResult<>(new ContainerHolder(status, new Container(containerId)));
    }
}
