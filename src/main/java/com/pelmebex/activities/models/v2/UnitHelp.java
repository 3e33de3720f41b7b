/*
 * Stores one help entry per language, with a webview URL, type and status. Through Keyable, lang
 * serves as its key.
 */
package com.pelmebex.activities.models.v2;

import com.pelmebex.activities.utils.Keyable;

import io.realm.RealmObject;

public class UnitHelp extends RealmObject implements Keyable<String> {

	private String lang;
	/**
	 * No field is marked as a primary key, so Realm does not stop two rows from sharing a lang.
	 */
	private String webviewurl;
	private int type;
	private int status;

	/**
	 * Setting the key writes lang directly, so setKey and getKey always read and write the same
	 * field.
	 */
	@Override
	public void setKey(final String key) {
		this.lang = key;
	}

	@Override
	public String getKey() {
		return getLang();
	}

	public String getLang() {
		return lang;
	}

	public String getWebviewurl() {
		return webviewurl;
	}

	public void setWebviewurl(final String webviewurl) {
		this.webviewurl = webviewurl;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}
}
