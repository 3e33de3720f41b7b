/*
 * Holds a URL per language. Through Keyable, lang is its key, and only setKey writes it, since no
 * setter exists for either field.
 */
package com.pelmebex.activities.models.v2;

import com.pelmebex.activities.utils.Keyable;

import io.realm.RealmObject;

public class UnitNotifyMe extends RealmObject implements Keyable<String> {
	private String url;
	private String lang;

	public UnitNotifyMe() {
	}

	@Override
	public void setKey(final String key) {
		this.lang = key;
	}

	@Override
	public String getKey() {
		return getLang();
	}

	public String getUrl() {
		return url;
	}

	public String getLang() {
		return lang;
	}
}
