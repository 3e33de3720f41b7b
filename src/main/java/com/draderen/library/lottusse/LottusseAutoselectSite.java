/*
 * Maps the integer codes 0 to 4 onto five constants, each holding its code and its own constant
 * name as a string. The static lookup turns a stored code back into a constant.
 */
package com.draderen.library.lottusse;

public enum LottusseAutoselectSite {

	NONE(0, "NONE"),
	COUNTRY(1, "COUNTRY"),
	LANGUAGE(2, "LANGUAGE"),
	COUNTRY_THEN_LANGUAGE(3, "COUNTRY_THEN_LANGUAGE"),
	LANGUAGE_THEN_COUNTRY(4, "LANGUAGE_THEN_COUNTRY");

	private int code;
	private String name;
	
	private LottusseAutoselectSite(int val, String name) {
		this.code = val;
		this.name = name;
	}
	
	public int getAutoselectSite() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Scans values() one by one. An unknown code such as 5 or -1 yields null rather than an
	 * exception.
	 */
	public static LottusseAutoselectSite toAutoselectSite(int autoselectSite) {
		for(LottusseAutoselectSite l : LottusseAutoselectSite.values()) {
			if (l.getAutoselectSite() == autoselectSite) return l; 
		}
		return null;
	}
	
}
