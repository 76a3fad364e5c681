/*
 * Builds the list of app connections and endpoints assigned to a user by turning the rows from
 * EndpointExtractMapDAO.fetchAll into EndpointExtractMapVO objects, one per row and in the order
 * the rows come back. Each row is read as a map keyed by upper-case column names, and its numeric
 * ids arrive as BigDecimal and are narrowed to int. An empty result is not returned as an empty
 * list: it is raised as a BusinessException carrying an INFO message with code APP4_0069. Any
 * other exception leaves as an AppException tagged with the class and method name.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.contract.ExtractContract;
import com.evravan.appextract.dbms.dao.EndpointExtractMapDAO;
import com.evravan.appextract.dbms.vo.EndpointExtractMapVO;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.core.vo.UserProfileVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class EndpointExtractMap implements ExtractContract {

	/**
	 * Fetches the rows for the user's profile, maps each one into a new VO, and returns the filled
	 * list, so a non-empty result is the only normal return. Callers must handle the
	 * BusinessException that stands for "nothing assigned".
	 */
	public List<EndpointExtractMapVO> fetchAssignedConnection(UserProfileVO userProfileVO) throws AppException, BusinessException {
		boolean isEndpointExtractMapListAvailable = false;
		EndpointExtractMapDAO	endpointExtractMapDAO	= null;
		EndpointExtractMapVO	endpointExtractMapVO	= null;
		List<EndpointExtractMapVO> 	endpointExtractMapVOList = null;
		List<Map<String, Object>> endpointExtractMapList	= null;
		MessageVO					messageVO = null;
		try {
			endpointExtractMapDAO	= new EndpointExtractMapDAO();
			endpointExtractMapVOList = new ArrayList<>();
			endpointExtractMapList	= endpointExtractMapDAO.fetchAll(userProfileVO);
			// A null result and a zero-row result are treated the same way, and both lead to the
			// INFO exception below.
			isEndpointExtractMapListAvailable	= (endpointExtractMapList != null && endpointExtractMapList.size() > 0);
			if (isEndpointExtractMapListAvailable){
				for (Map<String, Object> map : endpointExtractMapList) {
					endpointExtractMapVO = new EndpointExtractMapVO();
					// Both id columns are cast to BigDecimal before intValue(). A null id or a
					// value of another numeric type throws, and the generic catch wraps that throw
					// as an AppException.
					endpointExtractMapVO.setAppConnectionId(((BigDecimal)map.get("APP_CONNECTION_ID")).intValue());
					// The connection name comes from the DISPLAY_NAME column, not from a column
					// named after the connection.
					endpointExtractMapVO.setAppConnectionName((String)map.get("DISPLAY_NAME"));
					endpointExtractMapVO.setEndpointId(((BigDecimal)map.get("ENDPOINT_ID")).intValue());
					endpointExtractMapVO.setEndpointName((String)map.get("ENDPOINT_NAME"));
					endpointExtractMapVO.setEndpointType((String)map.get("ENDPOINT_TYPE"));
					endpointExtractMapVO.setFileName((String)map.get("FILE_NAME"));
					endpointExtractMapVOList.add(endpointExtractMapVO);
				}
				return endpointExtractMapVOList;
			} else {
				// Builds the message that reports no assigned connections; its type is INFO, so it
				// describes a state rather than a failure.
				messageVO = new MessageVO();
				messageVO.setType(MessageType.INFO);
				messageVO.setCode("APP4_0069");
				BusinessException businessException =new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		}catch(BusinessException businessException) {
			throw businessException;
		}catch(AppException appException) {
			throw appException;
		} catch(Exception exception) {
			// Unexpected exceptions, such as a ClassCastException from a column value, are wrapped
			// with the original kept as the cause.
			throw new AppException(this.getClass().getName(),"fetchAssignedConnection",exception.getMessage(),exception);
		}
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public ExtractVO setDefaultValues(ExtractVO extractVO) throws AppException {
		return null;
	}

	@Override
	public String getLockedUserName(int extractId, int organizationId) throws AppException {
		return null;
	}

	@Override
	public List<ExtractVO> fetchAll(int appConnectionId, String extractType, int loggedUserId, int orgId)
			throws AppException {
		return null;
	}

	@Override
	public boolean executeQueryForExportFile(ExtractVO extractVO, HashMap<Integer, Object> inputParameterHashMap)
			throws AppException {
		return false;
	}

	@Override
	public ExtractVO executeQueryForAllResult(ExtractVO extractVO, HashMap<Integer, Object> inputParameterHashMap,
			int orgId) throws AppException {
		return null;
	}

	@Override
	public String calculateExecutionTime(long startTime, long endTime) throws AppException {
		return null;
	}

	@Override
	public void setAuditInfo(ExtractVO extractVO) throws AppException {
		// Nothing to do.
	}
	
	@Override
	public void deleteParametersAndColumns(int extractId, int orgId) throws AppException {
		// Nothing to do.
	}

	@Override
	public boolean exportFiles(String fileName, AppResultSet appResultSet, String extractType) throws AppException{
		return false;
	}

	@Override
	public List<ExtractColumnVO> fetchExtractColumns(Session session, String extractName, String SprintName)throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	@Override
	public boolean doesNameAlreadyExist(ExtractVO extractVO) throws BusinessException, AppException {
		return false;
	}

	@Override
	public ExtractContract getRetrieveExtractContract(String extractType, UserProfileVO userProfileVO)
			throws AppException {
		return null;
	}

	@Override
	public ExtractVO getRetrieveExtractVO(String extractType) throws AppException {
		return null;
	}

	@Override
	public ObjectDataVersionInfoVO getLockCode(String dataObjectGUID, int orgId) throws AppException {
		return null;
	}

	@Override
	public AppVO save(Session session, AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<ExtractColumnVO> fetchExtractColumns(int objectDataId, int organizationId) throws AppException {
		return null;
	}

	@Override
	public boolean isUserInputAvailable(String tableName, String primaryKeyName, String primaryKeyValue,
			int organizationId, String pfmObjectName) throws AppException {
		return false;
	}
}
