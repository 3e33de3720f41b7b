/*
 * Builds a site description from UTF-8 JSON bytes, taking its country and language fields and the
 * names of its structured and binary contents. Parsing records each content name as a map key with
 * a null value, so a name is known before its content is loaded. Callers later fill entries
 * through the setters, and the loaded checks test for a non-null value. A "translation" entry is
 * always registered, and the translation accessors rely on it.
 */
package com.draderen.library.lottusse;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottusseSite {
	private static final String logTag = LottusseSite.class.getName();
	
	private String countryCode 	= null;
	private String countryName 	= null;
	private String languageCode = null;
	private String languageName = null;
			
	private Map<String, LottusseStructuredContent> structuredContents;
	private Map<String, LottusseBinaryContent> binaryContents;
	
    /**
     * Returns null when the bytes are not a JSON object or when parseSiteJSONObject fails. A null
     * array is not caught and throws NullPointerException from the String constructor.
     */
    static public LottusseSite parseSiteData(byte[] siteData) {
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject(new String(siteData, Charset.forName("UTF-8")));
		} catch (JSONException e) {
			Log.e(logTag, "Error parsing structured content data", e);
		}
        
		LottusseSite site = null;
		
		if (jsonObject != null) {
			site = LottusseSite.parseSiteJSONObject(jsonObject);
		}
		
		return site;
    }

    /**
     * Missing "cc", "cn", "lc" or "ln" keys give empty strings. A missing or non-array "sc" or
     * "bc" throws JSONException, and the partly built site is dropped, so the result is null.
     * Duplicate names collapse into one map key.
     */
    static public LottusseSite parseSiteJSONObject(JSONObject jsonObject) {
		LottusseSite site = null;
		try {
			site = new LottusseSite();
            site.countryCode = jsonObject.optString("cc");
            site.countryName = jsonObject.optString("cn");
            site.languageCode = jsonObject.optString("lc");
            site.languageName = jsonObject.optString("ln");
            
            // Put before the "sc" names so translation is always listed. If "sc" also holds
            // "translation", its entry stays null as before.
            site.structuredContents.put("translation", null);
            
	        JSONArray structuredContentsArray = jsonObject.getJSONArray("sc");
	        int siteStructuredContentsCount = structuredContentsArray.length();
	        for (int j = 0; j < siteStructuredContentsCount; j++) {
	        	site.structuredContents.put(structuredContentsArray.getString(j), null);
	        }
	        
	        JSONArray binaryContentsArray = jsonObject.getJSONArray("bc");
	        int siteBinaryContentsCount = binaryContentsArray.length();
	        for (int j = 0; j < siteBinaryContentsCount; j++) {
	        	site.binaryContents.put(binaryContentsArray.getString(j), null);
	        }
		} catch (JSONException e) {
			Log.e(logTag, "Error parsing Site file ", e);
			site = null;
		}
		
		return site;
    }
    
	public LottusseSite () {
        structuredContents = new HashMap<String, LottusseStructuredContent>();
        binaryContents = new HashMap<String, LottusseBinaryContent>();
    }
    
	public boolean isStructuredContentLoaded(String key){
		return (structuredContents.get(key) != null);
	}
	
	public LottusseStructuredContent getStructuredContent(String key) {
		return structuredContents.get(key);
	}
	
	public void setStructuredContent (String key, LottusseStructuredContent sc) {
		structuredContents.put(key, sc);
	}
	
	public Set<String> getStructuredContentNames() {
		// Returns the map's live key view, so it includes "translation" and reflects later
		// setStructuredContent calls.
		return structuredContents.keySet();
	}

	public boolean isBinaryContentLoaded(String key){
		return (binaryContents.get(key) != null);
	}
    
	public LottusseBinaryContent getBinaryContent(String key) {
		return binaryContents.get(key);
	}
	
	public void setBinaryContent (String key, LottusseBinaryContent sc) {
		binaryContents.put(key, sc);
	}
	
	public Set<String> getBinaryContentNames() {
		return binaryContents.keySet();
	}
	
	public boolean isTranslationLoaded () {
		return isStructuredContentLoaded("translation");
	}
	
	public LottusseStructuredContent getTranslation () {
		return structuredContents.get("translation");
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getLanguageName() {
		return languageName;
	}
}
