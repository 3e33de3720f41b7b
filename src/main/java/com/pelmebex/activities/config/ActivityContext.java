package com.pelmebex.activities.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Context for all activities and windows. */
@Qualifier
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityContext {
}
