/*
 * Turns push-notification payloads into app values. PushBrandFromJson reads a JSON object into a
 * ModelPushData, and PushFastMenu maps a single menu keyword. Both rely on getShopByString, which
 * compares the text against the PUSH_NOTIFICATION_FAST_MENU strings and returns an int code, or 0
 * when nothing matches.
 */
package com.pelmebex.activities.service;

import android.util.Log;

import com.pelmebex.activities.models.ModelPushData;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserManagerPushNotifications {

	//==============================================================================
	// CONSTANTS
	//==============================================================================


	public static final String TAG = ParserManagerPushNotifications.class
			.getSimpleName();
	public static final String BRAND = "b"; // 1=she 2=he 3:kids 4:violeta
	public static final String NAME = "n";
	public static final String CODE = "c";

	//==============================================================================
	// STATIC METHODS
	//==============================================================================

	public static ModelPushData PushBrandFromJson(String json) {
		// A null payload skips parsing and returns null. Any JSONException, such as invalid JSON
		// or a missing "b" key thrown by getString, is logged and also ends in null.
		if (json != null) {
			try {
				// Obtain Push jSON.
				JSONObject jObj = new JSONObject(json);
				ModelPushData pushdata = new ModelPushData();
				pushdata.setBrand(getShopByString(jObj.getString(BRAND)));
				Log.d(TAG, pushdata.getBrand() + " " + jObj.getString(BRAND));

				// Name and code are copied only as a pair; if either key is absent, both stay
				// unset on the model.
				if (jObj.has(NAME) && jObj.has(CODE)) {
					pushdata.setName(jObj.getString(NAME));
					pushdata.setCode(jObj.getString(CODE));
				}

				return pushdata;

			} catch (JSONException e) {
				Log.e(TAG, "JSONException en PushBrandFromJson!", e);
			}

		}
		return null;
	}

	public static int PushFastMenu(String fastItem) {
		return getShopByString(fastItem);
	}

	/**
	 * Matching is exact and case-sensitive, and shop must be non-null because equals is called on
	 * it. For example, "tiendas" gives 7, "Kids" gives 0, and "newsletter" gives 0 because
	 * PN_NEWSLETTER has no branch.
	 */
	private static int getShopByString(String shop) {
		int returned;
		if (shop.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_HE))
			returned = 2;
		else if (shop
				.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_KIDS))
			returned = 3;
		else if (shop
				.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_VIOLET))
			returned = 4;
		else if (shop
				.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_SHE))
			returned = 1;
		else if (shop
				.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_HELP))
			returned = 13;
		else if (shop
				.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_SHOPS))
			returned = 7;
		else if (shop
				.equals(ServiceConstants.PUSH_NOTIFICATION_FAST_MENU.PN_WISHLIST))
			returned = 10;
		else
			returned = 0;
		return returned;
	}
}
