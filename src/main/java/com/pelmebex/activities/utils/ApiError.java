package com.pelmebex.activities.utils;

/**
 * Common error class for API requests/replies.
 */

public class ApiError extends Error {
    private final int mCode;

    /**
     * The code is kept alongside the message so callers can read it back with getCode.
     */
    public ApiError(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
