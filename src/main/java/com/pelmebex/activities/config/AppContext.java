package com.pelmebex.activities.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Context for Application */
@Qualifier
@Retention(RetentionPolicy.SOURCE)
public @interface AppContext {
}
