package com.draderen.library.lottusse;

/**
 * It indicates the different result cases for the different update methods. 
 */
public enum LottusseUpdateStatus {
	/** 
	 * Content successfully updated. 
	 */
	UPDATED(0, "UPDATED"),

	/** 
	 * The content is already up to date. 
	 */
	NO_UPDATE_NEEDED(1, "NO_UPDATE_NEEDED"),
	
	/** 
	 * It is impossible to download the last version updated information.
	 */
	TIMESTAMP_DOWNLOAD_ERROR(2, "TIMESTAMP_DOWNLOAD_ERROR"),
	
	/** 
	 * It is impossible to download the updated content information. 
	 */
	CONTENT_DOWNLOAD_ERROR(3, "CONTENT_DOWNLOAD_ERROR"),
	
	/** 
	 * It is impossible to save permanently the downloaded information. 
	 */
	WRITE_FILE_ERROR(4, "WRITE_FILE_ERROR"),
	
	/** 
	 * To download the site content, it is necessary select a country and a language. 
	 */
	NO_COUNTRY_LANGUAGE_SELECTED_ERROR(5, "NO_COUNTRY_LANGUAGE_SELECTED_ERROR"),
	
	/** 
	 * The requested content name is unknown. 
	 */
	UNKNOWN_CONTENT_NAME_ERROR(6, "UNKNOWN_CONTENT_NAME_ERROR");

	/**
	 * Numeric code stored with each constant; toUpdateStatus maps it back.
	 */
	private int updateStatus;
	private String name;
	
	LottusseUpdateStatus(int status, String name) {
		this.updateStatus = status;
		this.name = name;
	}
	
	public int getUpdateStatus() {
		return updateStatus;
	}
	
	public String getName () {
		return name;
	}
	
	/**
	 * Returns null for a code no constant carries, e.g. 7. The loop does not stop at the first
	 * match, so if two constants shared a code the later one would win.
	 */
	static public LottusseUpdateStatus toUpdateStatus (int status) {
		LottusseUpdateStatus updateStatus = null;
		
		for (LottusseUpdateStatus u : LottusseUpdateStatus.values()) {
			if (u.getUpdateStatus() == status) {
				updateStatus = u;
			}
		}
		
		return updateStatus;
	}

};
