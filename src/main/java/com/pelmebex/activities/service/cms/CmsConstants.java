/*
 * Names used by the CMS layer: preference keys for timestamps, endpoint paths, query parameter
 * names and values, response field names and base names for cached files. Every class here has a
 * private constructor, so only its static constants are used.
 */
package com.pelmebex.activities.service.cms;

public class CmsConstants {
	public static final String DEFAULT_LANGUAGE 	= "IN"; //English
	
	public static final String FOLDER 				= "cms";
	public static final String EXT 					= ".json";
	/**
	 * CMS_TYPE fixes the request method to GET; POST is the enum's only other value.
	 */
	public static final CmsType CMS_TYPE 			= CmsType.GET;
	public static enum CmsType {GET, POST};
	
	// SHARED_PREFERENCES
	public class SHARED_PREFERENCES {
		public static final String TIMESTAMP_TRANSLATION = "cmsTimestamp";
		public static final String TIMESTAMP_CONFIG = "cmsTimestampConfig";

		private SHARED_PREFERENCES() {

		}
	}
	
	// URL
	public class URL {
		/**
		 * These paths, and the PARAMS names below, match the ones written directly in CmsService's
		 * annotations, such as getTemplate with condition and ts.
		 */
		public static final String GET_TEMPLATE 				= "getTemplate";
		public static final String GET_TIMESTAMP_CONFIG 		= "getConfigTimestamp";
		public static final String GET_TIMESTAMP_TRANSLATION 	= "getTranslationTimestamp";

		private URL() {

		}
	}
	
	// PARAM VALUES
	public class PARAMS_VALUES {
		
		public static final String CONDITION_PRO = "pro";

		private PARAMS_VALUES() {

		}
	}
	
	// PARAMS
	public class PARAMS {
		public static final String TS = "ts";
		public static final String CONDITION = "condition";
		public static final String TEMPLATE = "template";

		private PARAMS() {

		}
	}

	// PARSE_VALUES
	public class PARSE_VALUES {
		public static final String CODE_OK = "OK";
		public static final String ANALYTICS_TYPE_PROMOCION = "promocion";
		public static final String ANALYTICS_TYPE_NUEVO = "nuevo";

		private PARSE_VALUES() {

		}
	}
	
	// PARSE
	public class PARSE {
		/**
		 * Field names read by CmsParserManager.jsonToRespTemplate: code as a string and result as
		 * a nested object.
		 */
		public static final String CODE = "code";
		public static final String RESULT = "result";

		private PARSE() {

		}
	}
		
	// FILES
	public class FILES {
		public static final String GLOBAL_CONFIG = "globalconfig";
		public static final String TRANSLATION = "TranslationXX"; //Translation
		public static final String COUNTRIES = "countries";
		public static final String COUNTRY_ISO_CODES = "countryisocodes";
		public static final String COUNTRY_UNITS = "countryunits";
		public static final String CONFIG = "config";
		public static final String THEMES = "themes";
		public static final String GF_GROUP_ZONE_1 = "gf_groupzone1";

		private FILES() {

		}
	}
	
	private CmsConstants(){
		
	}
}
