/*
 * Checks whether any of a comma-separated list of data object column ids is still used by a data
 * object filter, a column reference, a composite reference, or a data extract filter or column,
 * and raises one BusinessException that lists every use found. Each lookup splits the id list,
 * asks DataObjectColumnDAO about each id and joins the numbered hits into a StringBuffer. An empty
 * buffer means no use was found. The two data extract lookups run only when
 * isAttachedInDataExtract reports "Y" for the data object. The validation methods work on a
 * Session the caller supplies. The class also turns a data object's column VOs into an ordered map
 * from extract column name to native column name.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Inherits getDataObject, which formExtractAndNativeColumnNameMap(int, int) uses to load the data
 * object's source column list.
 */
public class DataObjectColumnValidation extends DataObjectBinary {

	/**
	 * Validate whether Extract Column Name already exists on other modules.
	 * 
	 * @param : 
	 * 			session, 
	 * 			collectedColumnId,
	 * 			dataObjectId
	 * @throws AppException,  BusinessException
	 */
	public void doesColumnAlreadyExists(Session session, String collectedColumnId, int dataObjectId) throws AppException, BusinessException {
		// The data object filter lookup runs first, but its APP4_0047 message is appended after
		// the endpoint messages, so it is always last in the thrown list.
		StringBuffer dataObjectFilterName = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			BusinessException businessException = null;
			// This list is replaced by the one doesColumnNameExistsForAllEndpoints returns, which
			// is never null, so adding to it below is valid.
			messageVOList = new ArrayList<MessageVO>();
			//Validate whether Extract Column Name already mapped to data object filter
			dataObjectFilterName = isColumnExistInDataObjectFilter(session, collectedColumnId);
			//Validate whether Extract Column Name already on other modules
			messageVOList = doesColumnNameExistsForAllEndpoints(session, collectedColumnId, dataObjectId);
			//Data Object
			if(dataObjectFilterName != null && !dataObjectFilterName.toString().equals("")) {
				// The filter names arrive joined with no separator, for example "1. A2. B", and
				// are passed unchanged as the message argument.
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0047");
				messageVO.setArg1(dataObjectFilterName.toString());
				messageVOList.add(messageVO);
			}
			// A single hit from any of the five lookups fails the whole call: APP4_0046 becomes
			// the headline message and the per-target messages travel in the list. If nothing is
			// found, the method returns normally.
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0046");
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			// Rethrown before the generic handler so that validation failures reach the caller
			// unwrapped.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Other failures are wrapped with the class and method name, for example a
			// NullPointerException when collectedColumnId is null.
			throw new AppException(this.getClass().getName(), "doesColumnAlreadyExists", exception.getMessage(), exception);
		}
	}

	/**
	 * Validate whether Extract Column Name already exists on other modules.
	 * 
	 * @param : session, collectedColumnId,  dataObjectId
	 * @return : messageVOList
	 * @throws AppException
	 */
	private List<MessageVO> doesColumnNameExistsForAllEndpoints(Session session, String collectedColumnId,  int dataObjectId) throws AppException {
		boolean isAvailableInDataExtract = false;
		String isAttachedToDataExtract = "N";
		StringBuffer dataExtractFilterName = null;
		StringBuffer referredObjectNameOfColumnReference = null;
		StringBuffer referredObjectNameOfCompositeReference = null;
		StringBuffer dataExtractNameForColumn = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			// Messages are added in the fixed order APP4_0048, 0049, 0050, 0051, one per target
			// that has hits.
			messageVOList = new ArrayList<MessageVO>();
			// Validate whether Extract Column Name already exists on other modules
			referredObjectNameOfColumnReference = isColumnExistsInDataObjectColumnReference(session, collectedColumnId);
			referredObjectNameOfCompositeReference = isColumnExistsInDataObjectCompositeReference(session, collectedColumnId);
			isAttachedToDataExtract = isAttachedInDataExtract(session, dataObjectId);
			// True only for exactly "Y"; null, "" and "N" all give false, and the null and empty
			// tests add nothing beyond equals("Y").
			isAvailableInDataExtract = ((isAttachedToDataExtract != null && !isAttachedToDataExtract.equals(""))  && isAttachedToDataExtract.equals("Y")); 
			// When the data object is not attached, both extract buffers stay null, so APP4_0048
			// and APP4_0051 cannot be produced.
			if(isAvailableInDataExtract) {
				dataExtractFilterName = isColumnExistsInDataExtractFilter(session, collectedColumnId);
				dataExtractNameForColumn =  isColumnExistsInDataExtractColumn(session, collectedColumnId);
			}
			// Data Extract Filter
			if (dataExtractFilterName != null && !dataExtractFilterName.toString().equals("")) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0048");
				messageVO.setArg1(dataExtractFilterName.toString());
				messageVOList.add(messageVO);
			}
			// Data Object Column Reference
			if (referredObjectNameOfColumnReference != null && !referredObjectNameOfColumnReference.toString().equals("")) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0049");
				messageVO.setArg1(referredObjectNameOfColumnReference.toString());
				messageVOList.add(messageVO);
			}
			// Data Object Composite Reference
			if (referredObjectNameOfCompositeReference != null && !referredObjectNameOfCompositeReference.toString().equals("")) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0050");
				messageVO.setArg1(referredObjectNameOfCompositeReference.toString());
				messageVOList.add(messageVO);
			}
			//Data Extract
			if (dataExtractNameForColumn != null && !dataExtractNameForColumn.toString().equals("")) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0051");
				messageVO.setArg1(dataExtractNameForColumn.toString());
				messageVOList.add(messageVO);
			}
			// An empty list, not null, means no use was found.
			return messageVOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesColumnNameExistsForAllEndpoints", exception.getMessage(),	exception);
		}
	}

	/**
	 * Validate whether Extract Column Name already mapped to Data Object Filter
	 * 
	 * @param : session, collectedColumnId
	 * @return : dataObjectFilterName
	 * @throws AppException
	 */
	private StringBuffer isColumnExistInDataObjectFilter(Session session, String collectedColumnId)
			throws AppException {
		// The counter starts at 0 and is pre-incremented, so numbering begins at 1, and ids
		// without a filter use no number. For ids "3,7,9" where only 3 and 9 have filters A and B,
		// the result is "1. A2. B".
		int slNo = 0;
		String filterName = null;
		String[] splittedIds = null;
		StringBuffer dataObjectFilterName = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			dataObjectFilterName = new StringBuffer();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			// The split does not trim, so "3, 7" sends " 7" to the DAO as it is; trailing empty
			// entries from a final comma are dropped by String.split.
			splittedIds = collectedColumnId.split(",");
			for (int i = 0; i < splittedIds.length; i++) {
				filterName = dataObjectColumnDAO.isColumnExistInDataObjectFilter(session, splittedIds[i]);
				if (filterName != null && !filterName.equals("")) {
					dataObjectFilterName.append(	++slNo + ". " + filterName);
				}
			}
			return dataObjectFilterName;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isColumnExistInDataObjectFilter", exception.getMessage(), exception);
		}
	}

	// Data object Column Reference
	public StringBuffer isColumnExistsInDataObjectColumnReference(Session session, String collectedColumnId) throws AppException {
		// Unlike the other lookups, this counter starts at 1 and is handed to the DAO instead of
		// being prefixed here. It advances only after a non-empty result, so each call receives
		// the number the next hit would carry.
		int slNo = 1;
		String columnReferenceData = null;
		String[] splittedIds = null;
		StringBuffer dataObjectColumnReferenceMappedData = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			dataObjectColumnReferenceMappedData = new StringBuffer();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			splittedIds = collectedColumnId.split(",");
			for (int i = 0; i < splittedIds.length; i++) {
				columnReferenceData = dataObjectColumnDAO.isColumnExistsInDataObjectColumnReference(slNo, session, splittedIds[i]);
				if (columnReferenceData != null && !columnReferenceData.equals("")) {
					dataObjectColumnReferenceMappedData
							.append(columnReferenceData);
					slNo = slNo + 1;
				}
			}
			return dataObjectColumnReferenceMappedData;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"isColumnExistsInDataObjectColumnReference",
					exception.getMessage(), exception);
		}
	}

	// Data object Composite Reference
	public StringBuffer isColumnExistsInDataObjectCompositeReference(Session session, String collectedColumnId) throws AppException {
		int slNo = 0;		
		String[] splittedIds = null;
		StringBuffer dataObjectCompositeReferenceMappedData = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		Map<String, String> objectNameMap = null;
		try {
			dataObjectCompositeReferenceMappedData = new StringBuffer();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			// This one map is threaded through every DAO call and reassigned from its return
			// value, so entries that share a key appear once however many ids refer to them.
			objectNameMap = new HashMap<String, String>();
			splittedIds = collectedColumnId.split(",");
			for (int i = 0; i < splittedIds.length; i++) {
				// Integer.parseInt throws on a non-numeric or space-padded id, and that error is
				// wrapped below. Ids of 0 or less are skipped without a query.
				if(Integer.parseInt(splittedIds[i]) > 0) {
					objectNameMap = dataObjectColumnDAO.isColumnExistsInDataObjectCompositeReference(session, splittedIds[i], objectNameMap);
				}			
			}
			// Iteration order follows the HashMap and is not specified, so the numbers given to
			// object names can come out in any order. Each entry becomes "n. Object Name :
			// value<br/>".
			for (Map.Entry<String, String> objectNameKeyWithValue : objectNameMap.entrySet()) {
				dataObjectCompositeReferenceMappedData.append((++slNo)+ ". " + "Object Name : " + objectNameKeyWithValue.getValue() + "<br/>");
			}
			return dataObjectCompositeReferenceMappedData;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isColumnExistsInDataObjectCompositeReference", exception.getMessage(), exception);
		}
	}

	/**
	 * Retrieve and verify whether Data Object attached in data extract
	 * 
	 * @param :	session, dataObjectId
	 * @return : isAttachedInDataExtract ("Y" or "N")
	 * @throws AppException
	 */
	public String isAttachedInDataExtract(Session session, int dataObjectId) throws AppException {
		String isAttachedInDataExtract = "N";
		StringBuffer selectQuery = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			selectQuery = new StringBuffer();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			// The query counts XTR_DE_JOINS rows where the data object is on either side of a join
			// and yields 'Y' for one or more rows. Its two placeholders are bound by the DAO,
			// which receives only dataObjectId.
			selectQuery.append(" SELECT ");
			selectQuery.append(" CASE WHEN COUNT(1) > 0 ");
			selectQuery.append(" THEN 'Y' ");
			selectQuery.append(" ELSE 'N' ");
			selectQuery.append(" END AS IS_ATTACHED_IN_EXTRACT ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = ? OR XTRDEJ.JOIN_TO_DATA_OBJECT_ID = ? ");
			isAttachedInDataExtract = dataObjectColumnDAO.isAttachedInDataExtract(session, dataObjectId, selectQuery.toString());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isAttachedInDataExtract", exception.getMessage(), exception);
		}
		// Returns whatever the DAO gave back; the "N" default is used only if the DAO returns it.
		return isAttachedInDataExtract;
	}

	//Data Extract Filter
	private StringBuffer isColumnExistsInDataExtractFilter(Session session, String collectedColumnId) throws AppException {
		// Numbering and concatenation follow isColumnExistInDataObjectFilter: starting at 1,
		// counting only hits, with no separator between names.
		int slNo = 0;
		String filterName = null;
		String[] splittedIds = null;
		StringBuffer dataExtractFilterName = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			dataExtractFilterName = new StringBuffer();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			splittedIds = collectedColumnId.split(",");
			for (int i = 0; i < splittedIds.length; i++) {
				filterName = dataObjectColumnDAO.isColumnExistsInDataExtractFilter(session, splittedIds[i]);
				if (filterName != null && !filterName.equals("")) {
					dataExtractFilterName.append(	++slNo + ". " + filterName);
				}
			}
			return dataExtractFilterName;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isColumnExistsInDataExtractFilter", exception.getMessage(), exception);
		}
	}

	//Data Extract
	public StringBuffer isColumnExistsInDataExtractColumn(Session session, String collectedColumnId) throws AppException {
		// Same numbering scheme, applied to data extract column lookups.
		int slNo = 0;
		String extractName = null;
		String[] splittedIds = null;
		StringBuffer dataExtractAndColumnName = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			dataExtractAndColumnName = new StringBuffer();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			splittedIds = collectedColumnId.split(",");
			for (int i = 0; i < splittedIds.length; i++) {
				extractName = dataObjectColumnDAO.isColumnExistsInDataExtractColumn(session, splittedIds[i]);
				if (extractName != null && !extractName.equals("")) {
					dataExtractAndColumnName.append(++slNo + ". " + extractName);
				}
			}
			return dataExtractAndColumnName;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isColumnExistsInDataExtractColumn", exception.getMessage(), exception);
		}
	}

	/**
	 * Prepare and retrieve the appExtract Column and the native column value map with all columns
	 * for given parameters.
	 * 
	 * @param :	dataObjectId,
	 * 			organizationId
	 * @return : dataObjectColumnMap
	 * @throws AppException
	 */
	public HashMap<String, String> formExtractAndNativeColumnNameMap(int dataObjectId, int organizationId) throws AppException {
		// This overload opens its own session for the organization and always closes it in the
		// finally block, including when loading fails.
		Session session = null;
		HashMap<String, Object> dataObjectBinaryMap = null;
		HashMap<String, String> dataObjectColumnMap = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			dataObjectColumnMap = new LinkedHashMap<String, String>();
			dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			session = HibernateUtils.getHibernateSession(organizationId);
			dataObjectBinaryMap = getDataObject(session, dataObjectId);
			// Unchecked cast of the source column list. If the key is absent, the null list makes
			// the overload below fail, and that failure arrives here as an AppException.
			dataObjectColumnVOList = (List<DataObjectColumnVO>) dataObjectBinaryMap.get("DO_SOURCE_COLUMN_VO_LIST");
			dataObjectColumnMap = formExtractAndNativeColumnNameMap(dataObjectColumnVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formExtractAndNativeColumnNameMap", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataObjectColumnMap;
	}

	/**
	 * Prepare and retrieve the appExtract Column and the native column value map with all columns
	 * for given parameters.
	 * 
	 * @param :	dataObjectColumnVOList
	 * @return : dataObjectColumnMap
	 * @throws AppException
	 */
	public HashMap<String, String> formExtractAndNativeColumnNameMap(List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException {
		HashMap<String, String> dataObjectColumnMap = null;
		try {
			// LinkedHashMap keeps the column list order. A duplicate extract name overwrites the
			// earlier native name but keeps the first position.
			dataObjectColumnMap = new LinkedHashMap<String, String>();
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				dataObjectColumnMap.put(dataObjectColumnVO.getExtractColumnName(), dataObjectColumnVO.getNativeColumnName());
			}
			return dataObjectColumnMap;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formExtractAndNativeColumnNameMap",	exception.getMessage(), exception);
		}
	}
}
