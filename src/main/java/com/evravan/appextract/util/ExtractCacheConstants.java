/*
 * Holds string constants named for cache entries of data objects (DO), data extracts (DE) and
 * source kinds such as FTP, SFDC, SAP, REST and BI. No two constants share a value. Values do not
 * always equal the constant names, so lookups must use the constants rather than strings copied
 * from their names.
 */
package com.evravan.appextract.util;

public final class ExtractCacheConstants {

	/**
	 * The value is the short form DO_VO, not the constant's name.
	 */
	public static final String DATA_OBJECT_DEFINITION_VO = "DO_VO";

	public static final String DO_SOURCE_DEFINITION_VO = "DO_SOURCE_DEFINITION_VO";

	/**
	 * This constant and DO_SOURCE_COLUMN_VO_LIST each hold the other's name as their value, so
	 * this one is DO_SOURCE_COLUMN_VO_LIST.
	 */
	public static final String DO_COLUMN_VO_LIST = "DO_SOURCE_COLUMN_VO_LIST";

	/**
	 * Holds DO_COLUMN_VO_LIST, the name of the constant above.
	 */
	public static final String DO_SOURCE_COLUMN_VO_LIST = "DO_COLUMN_VO_LIST";

	public static final String DO_COLUMN_REFERENCE_VO = "DO_COLUMN_REFERENCE_VO";

	public static final String DO_COLUMN_REFERENCE_VO_LIST = "DO_COLUMN_REFERENCE_VO_LIST";

	public static final String DO_COMPOSITE_REFERENCE_VO = "DO_COMPOSITE_REFERENCE_VO";

	public static final String DO_COMPOSITE_REFERENCE_VO_LIST = "DO_COMPOSITE_REFERENCE_VO_LIST";

	public static final String DO_FILTER_VO = "DO_FILTER_VO";

	public static final String DO_FILTER_VO_LIST = "DO_FILTER_VO_LIST";

	public static final String DO_USER_INPUT_FILTER_VO = "DO_USER_INPUT_FILTER_VO";

	public static final String DO_USER_INPUT_FILTER_VO_LIST = "DO_USER_INPUT_FILTER_VO_LIST";

	/**
	 * Data extract constants use the DE_ prefix in their values; for example, DATA_EXTRACT_JOIN_VO
	 * is DE_JOIN_VO.
	 */
	public static final String DATA_EXTRACT_VO = "DE_VO";

	public static final String DATA_EXTRACT_JOIN_VO = "DE_JOIN_VO";

	public static final String DATA_EXTRACT_JOIN_VO_LIST = "DE_JOIN_VO_LIST";

	public static final String DATA_EXTRACT_FILTER_VO = "DE_FILTER_VO";

	public static final String DATA_EXTRACT_FILTER_VO_LIST = "DE_FILTER_VO_LIST";

	public static final String DATA_EXTRACT_COLUMN_VO = "DE_COLUMN_VO";

	public static final String DATA_EXTRACT_COLUMN_VO_LIST = "DE_COLUMN_VO_LIST";

	public static final String DATA_EXTRACT_SORT_VO = "DE_SORT_VO";

	public static final String DATA_EXTRACT_SORT_VO_LIST = "DE_SORT_VO_LIST";

	public static final String DATA_EXTRACT_USER_INPUT_FILTER_VO = "DE_USER_INPUT_FILTER_VO";

	public static final String DATA_EXTRACT_USER_INPUT_FILTER_VO_LIST = "DE_USER_INPUT_FILTER_VO_LIST";

	public static final String DATA_EXTRACT_INPUT_PARAMETER_VO = "DE_INPUT_PARAMETER_VO";

	public static final String DATA_EXTRACT_INPUT_PARAMETER_VO_LIST = "DE_INPUT_PARAMETER_VO_LIST";

	/**
	 * Its value shortens DETAIL to DET and carries the DE_ prefix.
	 */
	public static final String MASTER_DETAIL_REFERENCE_VO = "DE_MASTER_DET_REFERENCE_VO";
	/*
	 * DO source definition caches
	 */
	public static final String FTP_DO_SOURCE_DEFINITION_VO = "FTP_DO_SOURCE_DEFINITION_VO";

	public static final String SFDC_DO_SOURCE_DEFINITION_VO = "SFDC_DO_SOURCE_DEFINITION_VO";

	public static final String NATIVE_COLUMN_NAME = "NATIVE_COLUMN_NAME";

	public static final String SAP_BAPI_DO_STRUCTURE_VO = "SAP_BAPI_DO_STRUCTURE_VO";
	
	/*
	 * REST API Data Object Cache Constants
	 */
	public static final String REST_DO_SOURCE_DEFINITION_VO = "REST_DO_SOURCE_DEFINITION_VO";

	/**
	 * Distinct from REST_DATAOBJECT_INPUT_PARAM_VO below, though both names refer to REST input
	 * parameters.
	 */
	public static final String REST_DO_INPUT_PARAMETER_VO = "REST_DO_INPUT_PARAMETER_VO";

	/**
	 * Distinct from RESTAPI_JSON_KEY_VO at the end of the class; the two values differ only in the
	 * REST versus RESTAPI part.
	 */
	public static final String REST_JSON_KEY_VO = "REST_JSON_KEY_VO";
	
	public static final String REST_JSON_ATTRIBUTE_VO = "REST_JSON_ATTRIBUTE_VO";

	public static final String REST_DATAOBJECT_INPUT_PARAM_VO = "REST_DATAOBJECT_INPUT_PARAM_VO";

	// BI DATA OBJECT
	public static final String BI_DO_SOURCE_DEFINITION_VO = "BI_DO_SOURCE_DEFINITION_VO";
	//FOR CDC AND DELTA INTERFACE
	 
	public static final String SAP_DATA_OBJECT_SOURCE_DEFINITION_VO = "SAP_DATA_OBJECT_SOURCE_DEFINITION_VO";

	public static final String SAP_DATA_OBJECT_CDC_COLUMN_VO = "SAP_DATA_OBJECT_CDC_COLUMN_VO";

	public static final String SAP_DATA_OBJECT_CDC_FIELD_STRUCTURE_NAME = "SAP_DATA_OBJECT_CDC_FIELD_STRUCTURE_NAME";

	public static final String SAP_DATA_OBJECT_PRIMARY_FIELD_STRUCTURE_NAME = "SAP_DATA_OBJECT_PRIMARY_FIELD_STRUCTURE_NAME";

	public static final String SAP_BAPI_DO_COLUMN_VO = "SAP_BAPI_DO_COLUMN_VO";
	/**
	 * A list counterpart of FTP_DO_SOURCE_DEFINITION_VO, with its own value.
	 */
	public static final String FTP_DO_SOURCE_DEFINITION_FLAT_FILE_VO_LIST = "FTP_DO_SOURCE_DEFINITION_FLAT_FILE_VO_LIST";

	public static final String RESTAPI_JSON_KEY_VO="RESTAPI_JSON_KEY_VO";
	
}
