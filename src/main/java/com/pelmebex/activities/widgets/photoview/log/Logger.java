/*
 * Declares a logging contract of five single-letter methods. Each is overloaded to take a tag and
 * a message, with or without a throwable, and each returns an int.
 */
package com.pelmebex.activities.widgets.photoview.log;

/**
 * Logger interface for the photo view widgets.
 */
public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable exception);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable exception);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable exception);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable exception);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable exception);
}
