/*
 * Logs the current thread's name and id between separator lines under this class's tag, to show
 * which thread runs a piece of code.
 */
package com.pelmebex.activities.utils;

import timber.log.Timber;

public class ThreadUtils {

	private static final String TAG = ThreadUtils.class.getSimpleName();

	public static void logThread() {
		Timber.tag(TAG).d("------------------------------");
		Timber.tag(TAG).d("-- THREAD NAME: " + Thread.currentThread().getName());
		Timber.tag(TAG).d("-- THREAD ID: " + Thread.currentThread().getId());
		Timber.tag(TAG).d("------------------------------");
	}
}
