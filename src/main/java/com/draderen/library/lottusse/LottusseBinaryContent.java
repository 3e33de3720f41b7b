/*
 * Wraps a byte array, kept by reference without copying, and returns it either raw or decoded as
 * UTF-8 text.
 */
package com.draderen.library.lottusse;

import java.nio.charset.Charset;

public class LottusseBinaryContent {

	private byte[] data;

	public static LottusseBinaryContent parseBinaryContentData(byte[] data) {
		LottusseBinaryContent binary = new LottusseBinaryContent();
		binary.data = data;
		return binary;
	}

	public byte[] getData() {
		return this.data;
	}

	/**
	 * Malformed UTF-8 sequences decode to replacement characters instead of throwing.
	 */
	public String getDataAsUTF8String() {
		return new String(this.data, Charset.forName("UTF-8"));
	}
	
}
