/*
 * Dagger qualifier that marks a distinct binding, kept only in source.
 */
package com.pelmebex.activities.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.SOURCE)
public @interface RealmWatch {
}
