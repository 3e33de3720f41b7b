/*
 * Maps the integer codes 0 to 2 onto three constants. Each constant stores its code and a name
 * equal to its constant name, and a static lookup turns a code back into a constant.
 */
package com.draderen.library.lottusse;

public enum LottusseAssertBundleContent {

	NONE(0, "NONE"),

	ONLY_REF_SITE(1, "ONLY_REF_SITE"),

	ALL(2, "ALL");

	private int code;
	private String name;
	
	private LottusseAssertBundleContent(int val, String name) {
		this.code = val;
		this.name = name;
	}
	
	public int getAssertBundleContent() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Scans values() in declaration order. A code outside 0 to 2 returns null, so callers must
	 * check the result.
	 */
	public static LottusseAssertBundleContent toAssertBundleContent(int asset) {
		for(LottusseAssertBundleContent l : LottusseAssertBundleContent.values()) {
			if (l.getAssertBundleContent() == asset) return l; 
		}
		return null;
	}
}
