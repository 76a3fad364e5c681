/*
 * Serves an extract's results page by page from the file server and describes their columns for
 * callers of the AppIterator base. Both methods rely on the inherited loggedUserId,
 * organizationId, executionId and objectDataId being set before they are called. getNextList reads
 * one numbered file and also stores it through setDataList. getObjectStructure maps each extract
 * column to a ParameterVO.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appdatacore.util.AppDataCoreQueryUtils;
import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.business.AppIterator;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtractIterator extends AppIterator implements Serializable{

	private static final long serialVersionUID = -7139978592568876290L;
	
	/**
	 * fileNumber picks which stored file of the execution is read. The fixed "APPITERATOR" and
	 * "XTR" arguments are passed to the file server with the inherited ids.
	 */
	public List<Map<String,Object>> getNextList(int fileNumber) throws AppException {
		AppExtractFileServer appExtractFileServer = null;
		List<Map<String,Object>> dataMapList =null;
		try {
			appExtractFileServer = new AppExtractFileServer();
			dataMapList = new ArrayList<>();
			dataMapList = appExtractFileServer.readFromFileServer("APPITERATOR", "XTR", loggedUserId, organizationId, fileNumber, executionId, objectDataId);
			// Stores the page in the inherited state as well as returning it, so base-class code
			// sees the same rows.
			setDataList(dataMapList);
		}catch(AppException appException) {
			throw appException;
		}catch(Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(),"getNextList",exception.getMessage(),exception);
		}
		return dataMapList;
	}
	
	@Override
	public Map<String, ParameterVO> getObjectStructure() throws AppException {
		ParameterVO parameterVO = null;
		String extractColumnName =null;
		String dataType =null;
		DataTypeEnum dataTypeEnum =null;
		Extract extract      =null;
		AppDataCoreQueryUtils appDataCoreQueryUtils =null;
		Map<String,Object>    dataTypeEnumMap 		=null;
		List<ExtractColumnVO> extractColumnVOList 	=null; 
		LinkedHashMap<String, ParameterVO> outputParamStructureMap = null;
		try {
			extract	    = new Extract();
			appDataCoreQueryUtils = new AppDataCoreQueryUtils();
			outputParamStructureMap = new LinkedHashMap<>();
			extractColumnVOList = new ArrayList<>();
			// Column definitions are looked up from the inherited objectDataId and organizationId.
			extractColumnVOList 	= extract.fetchExtractColumns(objectDataId,organizationId);
			dataTypeEnumMap 		= appDataCoreQueryUtils.getDataTypeEnumForJavaDataType();
			
			for (ExtractColumnVO extractColumnVO : extractColumnVOList) {
				parameterVO = new ParameterVO();
				extractColumnName =extractColumnVO.getColumnName();
				parameterVO.setParameterName(extractColumnName);
				parameterVO.setParameterDisplayName(extractColumnVO.getColumnDisplayName());
				dataType = extractColumnVO.getJavaDataType();
				// Any Java type missing from the lookup map falls back to String. For example, a
				// column whose Java type has no entry gets DataTypeEnum.String.
				if(dataTypeEnumMap.containsKey(dataType)) {
					dataTypeEnum = (DataTypeEnum) dataTypeEnumMap.get(dataType);
				}else{
					dataTypeEnum = DataTypeEnum.String;
				}
				parameterVO.setDataType(dataTypeEnum);
				// The LinkedHashMap keeps the columns in fetch order. A repeated column name
				// replaces the earlier ParameterVO but keeps the first position.
				outputParamStructureMap.put(extractColumnName, parameterVO);
			}
		}catch(AppException appException) {
			throw appException;
		}catch(Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(),"getObjectStructure",exception.getMessage(),exception);
		}
		return outputParamStructureMap;
	}
}
