package com.pelmebex.activities.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Holds only the bus qualifiers; the private constructor blocks instances. SOURCE retention keeps
 * them out of the runtime.
 */
public class Buses {

    private Buses(){}

    /** Events to be used between fragments on the same activity */
    @Qualifier
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalBus { }

    /** Events to be used between fragments on different activities */
    @Qualifier
    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalBus { }
}
