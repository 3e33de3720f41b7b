/*
 * Dagger scope annotation, kept only in source by its retention policy.
 */
package com.pelmebex.activities.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.SOURCE)
public @interface PerActivity {
}
