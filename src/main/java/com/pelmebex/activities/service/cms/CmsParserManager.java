/*
 * Parses a raw CMS response string into a RespTemplate, keeping the code and the result object as
 * JSON text. It returns null for null input or for any JSONException.
 */
package com.pelmebex.activities.service.cms;

import android.util.Log;

import com.pelmebex.activities.service.cms.responses.RespTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsParserManager {

	//==============================================================================
	// CONSTANTS
	//==============================================================================

	private static final String TAG = CmsParserManager.class.getSimpleName();

	//==============================================================================
	// CONSTRUCTOR
	//==============================================================================

	private CmsParserManager(){
		
	}
	
	
	//==============================================================================
	// STATIC METHODS
	//==============================================================================

	public static RespTemplate jsonToRespTemplate(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				RespTemplate respTemplate = new RespTemplate();
				respTemplate.setCode(jsonObject.getString(CmsConstants.PARSE.CODE));
				// The result must be a JSON object; a missing key, a string or an array throws and
				// yields null. The object is stored re-serialized, so
				// {"code":"OK","result":{"a":1}} gives code "OK" and result {"a":1}.
				respTemplate.setResult(jsonObject.getJSONObject(CmsConstants.PARSE.RESULT).toString());

				return respTemplate;

			} catch (JSONException err) {
				Log.e(TAG, "JSONException en CmsParserManager - jsonToRespTemplate!", err);
			}
		}
		return null;
	}
}
