/*
 * Holds a status value per language. Through Keyable, lang is its key, and setKey and getKey read
 * and write that same field.
 */
package com.pelmebex.activities.models.v2;

import com.pelmebex.activities.utils.Keyable;

import io.realm.RealmObject;

public class UnitMaintenance extends RealmObject implements Keyable<String> {

	private String lang;
	private int status;

	public UnitMaintenance() {
	}

	public String getLang() {
		return lang;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void setKey(final String key) {
		this.lang = key;
	}

	@Override
	public String getKey() {
		return getLang();
	}

}
