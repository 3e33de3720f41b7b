/*
 * Builds an in-memory index from a JSON config: the version list, named structured and binary
 * content slots, and sites keyed by country and language. Parsing is all-or-nothing, so any
 * missing or mistyped field makes the parse methods log and return null. Content slots start as
 * null placeholders and are filled later through the setters. The isLoaded methods therefore tell
 * names that are declared but not loaded apart from loaded ones.
 */
package com.draderen.library.lottusse;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottusseGlobal {

	private static final String TAG = LottusseGlobal.class.getName();

	private String latestVersion = null;
	private LottusseSite defaultSite = null;

	/**
	 * The key is the country code, an underscore and the language code; for example "FR" and "fr"
	 * give "FR_fr". getSite builds the same key.
	 */
	private Map<String, LottusseSite> sitesByKey = new HashMap<String, LottusseSite>();
	/**
	 * A name mapped to null is declared but not yet loaded. A name that was never declared also
	 * reads as null from get.
	 */
	private Map<String, LottusseStructuredContent> structuredContents = new HashMap<String, LottusseStructuredContent>();
	private Map<String, LottusseBinaryContent> binaryContents = new HashMap<String, LottusseBinaryContent>();
    private JSONArray versions = null;

	public static LottusseGlobal parseGlobalData(byte[] data) {
		LottusseGlobal global = null;

		JSONObject jsonObject = null;

		try {
			// Decodes the bytes as UTF-8 before parsing. Invalid JSON is logged and yields null
			// instead of an exception.
			jsonObject = new JSONObject(new String(data, Charset.forName("UTF-8")));
		} catch (JSONException e) {
			Log.e(TAG, "Error parsing structured content data", e);
			jsonObject = null;
		}

		if (jsonObject != null) {
			global = parseGlobalJSONObject(jsonObject);
		}

		return global;
	}

	public static LottusseGlobal parseGlobalJSONObject(JSONObject jsonObject) {
		LottusseGlobal global = null;

        try {
			global = new LottusseGlobal();
            global.versions = jsonObject.getJSONArray("versions");
            // The first element of versions is taken as the latest. optString yields an empty
            // string when that element has no "version" field.
            global.latestVersion = global.versions.getJSONObject(0).optString("version");

            JSONArray jsonArray = jsonObject.getJSONArray("sc");
			int jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
            	// Registers each name with a null value; a repeated name collapses into one entry.
            	global.structuredContents.put(jsonArray.getString(i), null);
            }

            jsonArray = jsonObject.getJSONArray("bc");
			jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
            	global.binaryContents.put(jsonArray.getString(i), null);
            }

            jsonArray = jsonObject.getJSONArray("sites");
			jsonArrayLength = jsonArray.length();
			for (int i = 0; i < jsonArrayLength; i++) {
				JSONObject siteJSON = jsonArray.getJSONObject(i);
				String countryCode = siteJSON.getString("cc");
				String languageCode = siteJSON.getString("lc");
				// Sites with the same cc and lc overwrite earlier ones, so the last one wins.
				global.sitesByKey.put(countryCode + "_" + languageCode, LottusseSite.parseSiteJSONObject(siteJSON));
			}
			
			// The reference site is looked up in the map just built. If no site matches its cc and
			// lc, defaultSite stays null and no error is raised.
			global.defaultSite = global.getSite(
			jsonObject.getJSONObject("refsite").getString("cc"),
			jsonObject.getJSONObject("refsite").getString("lc"));
			
		} catch (JSONException e) {
			Log.e(TAG, "Error parsing Globalconfig file", e);
			global = null;
		}

		return global;
	}

	public JSONArray getVersions() {
		return versions;
	}

	public LottusseSite getSite(String country, String language) {
		return sitesByKey.get(country + "_" + language);
	}

	public boolean isStructuredContentLoaded(String name) {
		return structuredContents.get(name) != null;
	}

	public LottusseStructuredContent getStructuredContent(String name) {
		return structuredContents.get(name);
	}

	public void setStructuredContent(String name, LottusseStructuredContent structuredContent) {
		structuredContents.put(name, structuredContent);
	}

	public Set<String> getStructuredContentNames() {
		// Returns the map's live key view, so names added later through setStructuredContent
		// appear in it.
		return structuredContents.keySet();
	}

	public boolean isBinaryContentLoaded(String name) {
		return binaryContents.get(name) != null;
	}

	public LottusseBinaryContent getBinaryContent(String name) {
		return binaryContents.get(name);
	}

	public void setBinaryContent(String name, LottusseBinaryContent binaryContent) {
		binaryContents.put(name, binaryContent);
	}

	public Set<String> getBinaryContentNames() {
		return binaryContents.keySet();
	}

	public Set<LottusseSite> getSites() {
		// Copies the values into a new set, so callers can change it without touching the index.
		return new HashSet<LottusseSite>(sitesByKey.values());
	}

	public LottusseSite getDefaultSite() {
		return defaultSite;
	}

	public String getLatestAvailableVersion() {
		return latestVersion;
	}

}
