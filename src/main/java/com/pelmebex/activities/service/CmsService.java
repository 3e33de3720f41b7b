package com.pelmebex.activities.service;

import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.service.responses.CMSBaseResponse;
import com.pelmebex.activities.service.responses.CMSStringResponse;
import com.pelmebex.activities.service.responses.CMSThemes;
import com.pelmebex.activities.utils.WTFCMSMap;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface for the CMS endpoints. Each call returns an rx Observable, so nothing is sent
 * until it is subscribed. The template name is part of the relative URL, and Retrofit appends
 * condition and ts after it.
 */
public interface CmsService {

	String THEMES_TEMPLATE = "themes";
	String TEMPLATE_CONFIG = "config";

	String TEMPLATE_TRANSLATION = "Translation";

	String TEMPLATE_COUNTRIES = "countries";
	String TEMPLATE_COUNTRY_ISO_CODES = "countryisocodes";
	String TEMPLATE_COUNTRY_UNITS = "countryUnits";

	/**
	 * Gets cms themes
	 *
	 * @param host The host name
	 * @param date The last update date
	 * @return An Observable with the request response
	 */
	@GET("getTemplate?template=" + THEMES_TEMPLATE)
	Observable<CMSBaseResponse<CMSThemes>> getThemes(@Query("condition") String host, @Query("ts") long date);

	/**
	 * Same shape as getThemes: condition carries the host and ts the last update date.
	 */
	@GET("getTemplate?template=" + TEMPLATE_CONFIG)
	Observable<CMSBaseResponse<CMSConfig>> getCmsConfig(@Query("condition") String host, @Query("ts") long date);

	@GET("getTemplate?template=" + TEMPLATE_COUNTRY_ISO_CODES)
	Observable<CMSBaseResponse<Map<String, String>>> getCmsCountryIsoCodes(@Query("condition") String host, @Query("ts") long date);

	/**
	 * Units arrive wrapped in WTFCMSMap rather than a plain Map, unlike the iso-codes call above.
	 */
	@GET("getTemplate?template=" + TEMPLATE_COUNTRY_UNITS)
	Observable<CMSBaseResponse<WTFCMSMap<String, CountryUnit>>> getCmsCountryUnits(@Query("condition") String host, @Query("ts") long date);

	/**
	 * Gets cms string table for a lang
	 *
	 * @param lang The lang
	 * @param docId The domain name
	 * @return An Observable with the request response
	 */
	@GET("getTemplate")
	Observable<CMSBaseResponse<CMSStringResponse>> getStringTableForLang(@Query("template") String lang, @Query("condition") String docId);

	/**
	 * Gets cms config timestamp
	 *
	 * @param cond The host name
	 * @return An Observable with the request response
	 */
	@GET("getConfigTimestamp")
	Observable<CMSBaseResponse<String>> getServerConfigTimestamp(@Query("template") String template, @Query("condition") String cond);

	/**
	 * Gets cms translation timestamp
	 *
	 * @param cond The host name
	 * @return An Observable with the request response
	 */
	@GET("getTranslationTimestamp")
	Observable<CMSBaseResponse<String>> getServerTranslationTimestamp(@Query("template") String template, @Query("condition") String cond);

	/**
	 * Unlike the other fixed-template calls, this one sends no ts parameter.
	 */
	@GET("getTemplate?template=" + TEMPLATE_COUNTRIES)
	Observable<CMSBaseResponse<Map<String, String>>> getCountries(@Query("condition") String host);
}
