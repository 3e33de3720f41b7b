/*
 * Checked exception that pairs a message, and optionally a cause, with an integer error code. The
 * class defines generic codes from -100000 down to -100008, so callers can branch on getErrorCode
 * instead of parsing messages.
 */
package com.draderen.library.lottusse;

public class LottusseException extends Exception {

	private static final long serialVersionUID = -2287249216159026242L;

	/**
	 * Set once by either constructor. It is not limited to the constants below, so any int can be
	 * passed.
	 */
	private int errorCode;

	public LottusseException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
	
	public LottusseException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
	
	public static final int ERROR_GENERIC_UNKNOWN = -100000;
	
	public static final int ERROR_GENERIC_EXCEPTION = -100001;

	public static final int ERROR_GENERIC_TIMEOUT = -100002;

	public static final int ERROR_GENERIC_RESPONSE_PARSING = -100003;

	public static final int ERROR_GENERIC_CONNECTIVITY = -100004;

	public static final int ERROR_GENERIC_INVALID_HTTP_CODE = -100005;

	public static final int ERROR_GENERIC_BAD_REQUEST = -100006;

    public static final int ERROR_DOWNLOADING_CONTENT = -100007;

	public static final int ERROR_READING_FILE_CONTENT = -100008;



}
