/*
 * Stores one named text value together with its lang. The class can also build a lookup from app
 * resource ids to entries.
 */
package com.pelmebex.activities.models.v2;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.SparseArrayCompat;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Collection;

import timber.log.Timber;

public class StringEntry extends RealmObject {
	@PrimaryKey
	private String stringName;
	private String value;
	private String lang;

	/**
	 * This constructor leaves lang null until setLang is called.
	 */
	public StringEntry(final String stringName, final String value) {
		this.stringName = stringName;
		this.value = value;
	}

	public StringEntry() {}

	public String getLang() {
		return lang;
	}

	public void setLang(final String lang) {
		this.lang = lang;
    }

	public String getStringName() {
		return stringName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Resolves each entry's name to a resource of type "id" in the app's own package.
	 * getIdentifier returns 0 when no such id exists, and those entries are logged and skipped. If
	 * two entries resolve to the same id, the later one in iteration order overwrites the earlier.
	 * An empty collection yields an empty map.
	 */
	public static SparseArrayCompat<StringEntry> fastLookup(final Context context, final Collection<? extends StringEntry> strings) {
		final SparseArrayCompat<StringEntry> map = new SparseArrayCompat<>();
		final String packageName = context.getPackageName();
		final Resources resources = context.getResources();
		for(final StringEntry se : strings) {
			final int id = resources.getIdentifier(se.getStringName(), "id", packageName);
			if (id == 0) {
				Timber.w("The required string identifier %s for language R.id.%s is not defined in system, " +
						"(so probably we're not using it in code)", se.getStringName(), se.getLang());
			} else {
				map.put(id, se);
			}
		}
		return map;
	}
}
