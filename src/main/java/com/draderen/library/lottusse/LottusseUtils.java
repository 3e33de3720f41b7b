/*
 * Reads typed values from nested JSON by walking a path of keys. Every key but the last selects a
 * child object, and the last key is read with the matching org.json opt method. A null root, an
 * empty path or a missing intermediate object stops the walk and returns the type's default: null,
 * false, 0 or 0.0.
 */
package com.draderen.library.lottusse;

import org.json.JSONArray;
import org.json.JSONObject;

public class LottusseUtils {
	
	/**
	 * Treats both success statuses as up to date. Every error status, and null, gives false.
	 */
	static public boolean isUpToDate(LottusseUpdateStatus updateStatus) {
		return (updateStatus == LottusseUpdateStatus.NO_UPDATE_NEEDED)
				||  (updateStatus == LottusseUpdateStatus.UPDATED);
	}
	
	/**
	 * Example: path ("a","b") on {"a":{"b":{}}} sets the current object to {"b":{}} at i=0, then
	 * at i=1 reads optJSONObject("b") and returns {}. If "a" is absent, the current object becomes
	 * null and the loop ends with null.
	 */
	static public JSONObject getJSONObject(JSONObject jsonObject, String... path){
		JSONObject value = null;
		
		if (jsonObject != null) { 
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					value = currentJsonObject.optJSONObject(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}

	static public JSONArray getJSONArray(JSONObject jsonObject, String... path){
		JSONArray value = null;
		
		if (jsonObject != null) { 
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					value = currentJsonObject.optJSONArray(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}
	
	
	static public String getString(JSONObject jsonObject, String... path){
		String value = null;
		
		if (jsonObject != null) { 
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					// When only the last key is missing, optString returns an empty string, while
					// a broken path returns null, so callers can tell the two apart.
					value = currentJsonObject.optString(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}
	
	static public boolean getBoolean(JSONObject jsonObject, String... path){
		boolean value = false;
		
		if (jsonObject != null) {
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					value = currentJsonObject.optBoolean(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}
	
	static public int getInt (JSONObject jsonObject, String... path) {
		int value = 0;
		
		if (jsonObject != null) {
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					value = currentJsonObject.optInt(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}
	
	static public float getFloat (JSONObject jsonObject, String... path) {
		float value = 0;
		
		if (jsonObject != null) {
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					// optDouble yields NaN for a missing or non-numeric last key, so this method
					// and getDouble return NaN there but 0 for a broken path. The cast also drops
					// any precision beyond float.
					value = (float) currentJsonObject.optDouble(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}
	
	static public double getDouble (JSONObject jsonObject, String... path) {
		double value = 0;
		
		if (jsonObject != null) {
			JSONObject currentJsonObject = jsonObject;
			for (int i=0 ; i<path.length && currentJsonObject != null ; i++) {
				if (i == path.length -1) {
					value = currentJsonObject.optDouble(path[i]);
				}
				else {
					currentJsonObject = currentJsonObject.optJSONObject(path[i]);
				}
			}
		}
		
		return value;
	}

}
