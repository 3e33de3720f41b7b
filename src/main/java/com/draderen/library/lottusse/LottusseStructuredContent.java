/*
 * Wraps a parsed JSON object and reads values from it by a path of keys, passing each typed lookup
 * to LottusseUtils. An instance made with the public constructor holds no JSON, so every getter
 * returns its type's default (null, false or 0) until content comes from
 * parseStructuredContentData.
 */
package com.draderen.library.lottusse;

import android.util.Log;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottusseStructuredContent {
	private static final String logTag = LottusseStructuredContent.class.getName();
	
	private JSONObject json 	= null;
	
	/**
	 * Returns null instead of throwing when the bytes are not a valid JSON object, so callers must
	 * check for null before use.
	 */
	static public LottusseStructuredContent parseStructuredContentData(byte[] structuredContentData) {
		JSONObject jsonObject = null;
		LottusseStructuredContent structuredContent = null;
		try {
			jsonObject = new JSONObject(new String(structuredContentData, Charset.forName("UTF-8")));
		} catch (JSONException e) {
			Log.e(logTag, "Error parsing structured content data", e);
		}
        
		if (jsonObject != null) {
			structuredContent = new LottusseStructuredContent();
			structuredContent.json = jsonObject;
		}
		
		return structuredContent;
    }
    
	public LottusseStructuredContent() {
    }

	public JSONObject getJSONObject(String... path){
		return LottusseUtils.getJSONObject(json, path);
	}
	
	public JSONArray getJSONArray(String... path){
		return LottusseUtils.getJSONArray(json, path);
	}
	
	public String getString(String... path){
		return LottusseUtils.getString(json, path);
	}
	
	public boolean getBoolean(String... path){
		return LottusseUtils.getBoolean(json, path);
	}
	
	public int getInt (String... path) {
		return LottusseUtils.getInt(json, path);
	}
	
	public float getFloat (String... path) {
		return LottusseUtils.getFloat(json, path);
	}
	
	public double getDouble (String... path) {
		return LottusseUtils.getDouble(json, path);
	}
	
	/**
	 * Returns the held object itself, so changes made to it affect later path lookups.
	 */
	public JSONObject getContent () {
		return this.json;
	}
}
