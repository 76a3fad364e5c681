/*
 * Supplies lookup lists for the app extract popup. The schema and object type lookups open a
 * connection for the given app connection id and the profile's org, pass it to the DAO and close
 * it in finally. The other lookups pass their arguments straight to the DAO, which does its own
 * data access. Arguments arrive as positional object arrays, and failures surface as AppException.
 */
package com.evravan.appextract.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppextractPopupContract;
import com.evravan.appextract.dao.AppextractPopupDAO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class AppextractPopup implements AppextractPopupContract {


	public List<Map<String, Object>> getDataObjectTypeValueList(Object[] params, ProfileVO profileVO) throws AppException {

		List<Map<String, Object>> result = null;
		AppConnectionContract appConnectionContract = null;
		Connection connection = null;
		AppextractPopupDAO appExtractPopupDAO = null;
		// Positions are endpoint, object type, schema name and connection id; these reads sit
		// outside the try, so a short array or non-numeric id escapes unwrapped.
		Object endpointName = params[0];
		Object objectTypeValue = params[1];
		Object schemaNameValue=params[2];
		int appConnectionId = Integer.parseInt(params[3].toString());
		int organizationId = profileVO.getOrgId();
		try {
			appExtractPopupDAO = new AppextractPopupDAO();
			// The factory picks the connection contract for this id and org, and the object it
			// establishes is cast to a JDBC Connection.
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);
			result = appExtractPopupDAO.getDataObjectTypeValueList(endpointName, objectTypeValue, connection, schemaNameValue);

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getDataObjectTypeValueList",
					exception.getMessage(), exception);
		}

		finally {
			// Closes only a connection that was opened; a failure while closing is thrown from
			// finally and replaces any exception already leaving the try block.
			try {
				if (connection != null) {
					DatabaseUtilities.close(connection, null, null);
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getDataObjectTypeValueList",
						exception.getMessage(), exception);
			}
		}

		return result;
	}

	/**
	 * Silences the compiler warning about a finally block that can end abruptly through its throw.
	 */
	@SuppressWarnings("finally")
	@Override
	public List<Map<String, Object>> getSchemaNameValueList(Object[] params, ProfileVO profileVO) throws AppException {
		List<Map<String, Object>> result = null;
		AppConnectionContract appConnectionContract = null;
		Connection connection = null;
		AppextractPopupDAO appExtractPopupDAO = null;
		// Position 0 is the schema name and position 1 the connection id; a null schema name
		// throws NullPointerException here, outside the try.
		String schemaNameValue = params[0].toString();
		int appConnectionId = Integer.parseInt(params[1].toString());
		int organizationId = profileVO.getOrgId();
		try {
			appExtractPopupDAO = new AppextractPopupDAO();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);
			result = appExtractPopupDAO.getSchemaNameValueList(connection, schemaNameValue);

		} 
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSchemaNameValueList", exception.getMessage(),
					exception);
		} finally {
			try {
				if (connection != null) {
					DatabaseUtilities.close(connection, null, null);
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getSchemaNameValueList", exception.getMessage(),
						exception);
			}
		}
		return result;
	}

	@Override
	public List<Map<String, Object>> getAllDataObjects(Object[] params, ProfileVO profileVO) throws AppException {
		List<Map<String, Object>> result = null;
		AppextractPopupDAO appExtractPopupDAO = null;
		try {
			appExtractPopupDAO = new AppextractPopupDAO();
			// The first four array elements go to the DAO in order with the profile's org id, so
			// the array needs at least four entries.
			result = appExtractPopupDAO.getAllDataObjects(params[0], params[1], params[2], params[3], profileVO.getOrgId());

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Exceptions other than AppException are wrapped with the fixed class name
			// "AppextractPopup" rather than the runtime class name.
			throw new AppException("AppextractPopup", "getAllDataObjects", exception.getMessage(), exception);
		}
		return result;
	}

	/**
	 * No connection is opened here; the connection id, sprint name, profile and name filter are
	 * handed to the DAO unchanged.
	 */
	@Override
	public List<Map<String, Object>> fetchDataObjects(int connectionId, String  sprintName, 
			ProfileVO profileVO, String dataObjectName) throws AppException {
		List<Map<String, Object>> result = null;
		AppextractPopupDAO appExtractPopupDAO = null;

		try {

			appExtractPopupDAO = new AppextractPopupDAO();
			result = appExtractPopupDAO.fetchDataObjects(connectionId,  sprintName, profileVO,
					 dataObjectName);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppextractPopup", "fetchDataObjects", exception.getMessage(), exception);
		}
		return result;

	}

	/**
	 * Same delegation as fetchDataObjects, filtering extracts by name instead of data objects.
	 */
	@Override
	public List<Map<String, Object>> fetchDataExtracts(int connectionId,  String  sprintName, ProfileVO profileVO,
			String extractName) throws AppException {

		List<Map<String, Object>> result = null;
		AppextractPopupDAO appExtractPopupDAO = null;

		try {

			appExtractPopupDAO = new AppextractPopupDAO();
			result = appExtractPopupDAO.fetchDataExtracts(connectionId,  sprintName, profileVO, extractName);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppextractPopup", "fetchDataExtracts", exception.getMessage(), exception);
		}
		return result;
	}
}
