/*
 * Holds one ContainerHolder in a static field so any code can read it. getContainerHolder returns
 * null until setContainerHolder runs, and a later set replaces the earlier holder.
 */
package com.pelmebex.activities.managers.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the ContainerHolder that GTMManager.openContainer loaded, for the life of the process.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}
