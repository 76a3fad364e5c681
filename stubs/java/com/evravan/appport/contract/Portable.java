/* Stand-in for the platform import/export tool's contract: what a module implements to export and import its definitions. */
package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.Session;

public interface Portable {

	LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException;

	LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException;

	LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, String sprintName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException, BusinessException;

	LinkedHashMap<PortationExportVO, Object> exportDependentObjects(Session session, Object parentObject,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException;

	PortationImportVO doImport(Session session, Object versionedObject, PortationImportVO portationImportVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO)
			throws AppException, BusinessException;

	ParameterVO formExportParameterVO(String parameterName, String parameterDisplayName, Object parameterValue,
			String parameterValueLabel, DataTypeEnum dataType, String valueSetName, int parameterIndex,
			String isMandatory) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String name) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;
}
