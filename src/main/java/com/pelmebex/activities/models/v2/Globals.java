/*
 * Stores app-wide state in a single Realm row: the selected CountryUnit plus when configs,
 * translations and country units were last downloaded. The mark methods stamp the current device
 * time, and the instant methods read the stamps back for comparison. As with any managed Realm
 * object, the setters and mark methods must run inside a write transaction.
 */
package com.pelmebex.activities.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.threeten.bp.Instant;

public class Globals extends RealmObject {

	@PrimaryKey
	private long id = 1L;

	private CountryUnit selectedCountryUnit;
	private Date mLastFilesDownload;
	private Date mLastTranslationsDownload;
	/**
	 * This field has no getter or setter; only markCountryUnitsUpdated and lastCountryUnitInstant
	 * touch it.
	 */
	private Date mLastCountryUnitsDownload;


	public Globals() {
	}

	public CountryUnit getSelectedCountryUnit() {
		return selectedCountryUnit;
	}

	public void setSelectedCountryUnit(CountryUnit selectedCountryUnit) {
		this.selectedCountryUnit = selectedCountryUnit;
	}

	public Date getLastFilesDownload() {
		return mLastFilesDownload;
	}

	public void setLastFilesDownload(Date lastFilesDownload) {
		mLastFilesDownload = lastFilesDownload;
	}

	public Date getLastTranslationsDownload() {
		return mLastTranslationsDownload;
	}

	public void setLastTranslationsDownload(Date lastTranslationsDownload) {
		mLastTranslationsDownload = lastTranslationsDownload;
	}

	public Instant lastConfigInstant() {
		// A null date maps to 0. A download that never happened therefore reads as the epoch
		// instant, which is earlier than any real stamp.
		final long timestamp = mLastFilesDownload == null ? 0L : mLastFilesDownload.getTime();
		return Instant.ofEpochMilli(timestamp);
	}

	public Instant lastTranslationInstant() {
		final long timestamp = mLastTranslationsDownload == null ? 0L : mLastTranslationsDownload.getTime();
		return Instant.ofEpochMilli(timestamp);
	}

	public Instant lastCountryUnitInstant() {
		final long timestamp = mLastCountryUnitsDownload == null ? 0L : mLastCountryUnitsDownload.getTime();
		return Instant.ofEpochMilli(timestamp);
	}

	public void markConfigsUpdated() {
		// Uses the device clock at the moment of the call, not a time reported by a server.
		mLastFilesDownload = new Date();
	}

	public void markTranslationsUpdated() {
		mLastTranslationsDownload = new Date();
	}

	public void markCountryUnitsUpdated() {
		mLastCountryUnitsDownload = new Date();
	}

}
