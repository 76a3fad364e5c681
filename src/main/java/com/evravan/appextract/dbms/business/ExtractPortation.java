/*
 * Handles portation of extracts by resolving the stored extract and delegating to the Portable
 * implementation for its type. Export has three entry points that look the extract up by id, by
 * name, or by name within a sprint. Each one funnels into invokeDoExportWithId, which calls the
 * delegate's id-based doExport with the same consolidatedMap. Import picks its delegate from the
 * keys of the versioned object map instead of a stored type. When no extract or no matching type
 * is found, export returns the map unchanged.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.dataextract.business.DataExtractPortation;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * This class acts as interface , by checking the type of Extract and
 * invokes the corresponding implementations of doExport and doImport
 * methods.<br><br>
 */
public class ExtractPortation implements Portable {

	/**
	 * Looks the extract up by name and sprint, with id 0, then exports it. The returned map is the
	 * same instance the caller passed in.
	 */
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, String sprintName, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException, BusinessException {
		ExtractEO extractEO	= null;
		ExtractDAO extractDAO	= null;
		try {
			extractDAO	= new ExtractDAO();
			// An extract of any type, by its name within the sprint.
			extractEO = extractDAO.fetchExtractDetails(session, 0, objectDataName, sprintName);
			// BusinessException from the lookup or the delegate is rethrown as is, ahead of the
			// AppException catch, so its message is kept.
			consolidatedMap = invokeDoExportWithId(session, extractEO, consolidatedMap);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doExport", exception.getMessage(), exception);
		}
		return consolidatedMap;
	}

	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		ExtractDAO extractDAO	= null;
		ExtractEO extractEO		= null;
		try {
			/* Fetching Extract Entity Object */
			extractDAO			 = new ExtractDAO();
			// Looks the extract up by id alone, with name and sprint passed as null.
			extractEO = extractDAO.fetchExtractDetails(session, objectDataId, null, null);
			
			/* Invoking Corresponding Extract Doexport */
			consolidatedMap = invokeDoExportWithId(session, extractEO, consolidatedMap);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doExport", exception.getMessage(), exception);
		}
		return consolidatedMap;
	}

	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		ExtractDAO extractDAO	= null;
		ExtractEO extractEO		= null;
		try {
			/* Fetching Extract Entity Object */
			extractDAO			 = new ExtractDAO();
			extractEO = extractDAO.fetchExtractDetails(session, 0, objectDataName, null);
			
			/* Invoking Corresponding Extract Doexport */
			consolidatedMap = invokeDoExportWithId(session, extractEO, consolidatedMap);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doExport", exception.getMessage(), exception);
		}
		return consolidatedMap;
	}
	
	/**
	 * Does nothing when the extract or its type is null. Otherwise it runs the delegate for the
	 * extract's id. The map it returns is always the one it received, so any exported data must be
	 * added to that map in place.
	 */
	private LinkedHashMap<PortationExportVO, Object> invokeDoExportWithId(Session session, ExtractEO extractEO, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException, BusinessException {
		Portable extractPortation			= null;
		try {
			if(extractEO != null && extractEO.getExtractType() != null) {
				extractPortation		 	= getPortationContract(extractEO.getExtractType());
				/* Invoking Corresponding Extract Doexport */
				if(extractPortation != null) {
					// The delegate's return value is discarded. Only changes it makes to
					// consolidatedMap reach the caller.
					extractPortation.doExport(session, extractEO.getExtractId(), consolidatedMap);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "invokeDoExportWithId", exception.getMessage(), exception);
		}
		return consolidatedMap;
	}
	
	/**
	 * Compares the stored type string with each enum constant's toString(). For example, a type
	 * equal to ExtractTypeEnum.SQL.toString() yields SQLExtractPortation, while an unmatched or
	 * null type yields null, which the caller skips.
	 */
	private Portable getPortationContract(String extractType) throws AppException {
		Portable extractPortation		 = null;
		try {
			if(extractType != null) {
				if(ExtractTypeEnum.DATA_EXTRACT.toString().equals(extractType)) {
					extractPortation	= new DataExtractPortation();
				} else if(ExtractTypeEnum.SQL.toString().equals(extractType)) {
					extractPortation	= new SQLExtractPortation();
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getPortationContract", exception.getMessage(), exception);
		}
		return extractPortation;
	}

	/**
	 * Chooses the import delegate by the shape of the versioned object and returns the
	 * PortationImportVO the delegate produces.
	 */
	@Override
	public PortationImportVO doImport(Session session, Object versionedObject, PortationImportVO portationImportVO, 
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO) throws AppException, BusinessException {
		Map<String, Object> objectMap					= null;
		Portable extractPortation						= null;
		try {
			// The versioned object must be a HashMap. Any other type throws ClassCastException,
			// which is wrapped as an AppException.
			objectMap = (HashMap<String, Object>) versionedObject;
			// Only a "DE_VO" key routes to the data-extract import. Every other map, including an
			// empty one, goes to the SQL import.
			if(objectMap.containsKey("DE_VO")) {
				extractPortation						= new DataExtractPortation();
				portationImportVO 						= extractPortation.doImport(session, versionedObject, portationImportVO, dependentPortationImportVOList, loggedUserId, userProfileVO);
			} else {
				extractPortation						= new SQLExtractPortation();
				portationImportVO 						= extractPortation.doImport(session, versionedObject, portationImportVO, dependentPortationImportVOList, loggedUserId, userProfileVO);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doImport", exception.getMessage(), exception);
		}
		return portationImportVO;
	}

	@Override
	public LinkedHashMap<PortationExportVO, Object> exportDependentObjects(Session session, Object versionedObject, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		return null;
	}

	@Override
	public ParameterVO formExportParameterVO(String parameterName, String parameterValue, Object versionedObject, String orgName, DataTypeEnum dataTypeEnum, String tableName, int functionalCategoryId, String returnJarType) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int appVOId, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int appVOId, int organizationId, String name) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}
}
