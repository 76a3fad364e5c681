/*
 * Declares the lookups behind popups, each returning a list of String-keyed maps. The first three
 * take an untyped argument array and the caller's profile; the last two take a connection id, a
 * sprint name, the profile and a name.
 */
package com.evravan.appextract.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;

import java.util.List;
import java.util.Map;

/**
 * Lists of values behind the module's popups.
 */
public interface AppextractPopupContract {

	public List<Map<String, Object>> getDataObjectTypeValueList(Object[] params, ProfileVO profileVO) throws AppException;

	public List<Map<String, Object>> getSchemaNameValueList(Object[] params, ProfileVO profileVO) throws AppException;

	public List<Map<String, Object>> getAllDataObjects(Object[] params, ProfileVO profileVO) throws AppException;

	public List<Map<String, Object>> fetchDataObjects(int connectionId, String sprintName, ProfileVO profileVO,
			String dataObjectName) throws AppException;

	public List<Map<String, Object>> fetchDataExtracts(int connectionId, String sprintName, ProfileVO profileVO,
			String extractName) throws AppException;
}
