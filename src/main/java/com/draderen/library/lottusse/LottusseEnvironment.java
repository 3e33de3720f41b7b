/*
 * Maps the integer codes 0 to 2 onto three environment constants, each keeping its code and its
 * constant name. toEnvironment returns null for any other code.
 */
package com.draderen.library.lottusse;

public enum LottusseEnvironment {

	DEV(0, "DEV"),
	UAT(1, "UAT"),
	LIVE(2, "LIVE");

	private int code;
	private String name;
	
	private LottusseEnvironment(int val, String name) {
		this.code = val;
		this.name = name;
	}
	
	public int getEnvironment() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}
	
	public static LottusseEnvironment toEnvironment(int environment) {
		for(LottusseEnvironment l : LottusseEnvironment.values()) {
			if (l.getEnvironment() == environment) return l; 
		}
		return null;
	}
	
}
