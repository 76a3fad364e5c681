package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.util.AppDataCoreQueryUtils;
import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.business.AppIterator;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches data object records from the file server and gives the output
 * parameter structure of the data object.
 */
public class DataObjectIterator extends AppIterator implements Serializable  {

	private static final long serialVersionUID = 2791143910569897181L;

	/**
	 * Retrieves the next batch of records for the given data object from the file
	 * server.
	 * 
	 * @param fileNumber (0, 1, 2, ...) to indicate the file to read and retrieve.
	 * @return The records read from the given file.
	 * @throws AppException
	 */
	public List<Map<String, Object>> getNextList(int fileNumber)
			throws AppException {
		// Reads one stored page of data object output from the file server. The result is also
		// kept as the iterator's current data list, so a following read replaces it.
		AppExtractFileServer appExtractFileServer = null;
		List<Map<String, Object>> dataMapList = null;
		try {
			appExtractFileServer = new AppExtractFileServer();
			dataMapList = new ArrayList<Map<String, Object>>();
			dataMapList = appExtractFileServer.readFromFileServer(
					"APPITERATOR", 
					"XTR_DO", 
					loggedUserId,
					organizationId, 
					fileNumber,
					executionId, 
					objectDataId);
			this.setDataList(dataMapList);
			return dataMapList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "getNextList", exception.getMessage(), exception);
		}
	}

	/**
	 * Retrieves the map of the Data object regular column ParameterVO for the
	 * given dataObjectId. JavaDataType and the Enum DataTypeEnum dataType
	 * mapping is used.
	 * 
	 * @return Map of Data Object Output Parameters (Extract Column Alias)
	 *         defined in the Data Object Setup screen.
	 * @throws AppException
	 */
	public Map<String, ParameterVO> getObjectStructure() throws AppException {
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		DataObjectColumn dataObjectColumn = null;
		ParameterVO parameterVO = null;
		String extractColumnName = null;
		String dataType = null;
		DataTypeEnum dataTypeEnum = null;
		AppDataCoreQueryUtils appDataCoreQueryUtils = null;
		LinkedHashMap<String, ParameterVO> outputParamStructureMap = null;
		Map<String, Object> dataTypeEnumMap = null;
		try {
			dataObjectColumn = new DataObjectColumn();
			appDataCoreQueryUtils = new AppDataCoreQueryUtils();
			outputParamStructureMap = new LinkedHashMap<String, ParameterVO>();
			// This empty list is replaced straight away by the fetchAll result; only that result
			// is iterated.
			dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			dataObjectColumnVOList = dataObjectColumn.fetchAll(objectDataId, organizationId);
			dataTypeEnumMap = appDataCoreQueryUtils.getDataTypeEnumForJavaDataType();
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				parameterVO = new ParameterVO();
				extractColumnName = dataObjectColumnVO.getExtractColumnName();
				parameterVO.setParameterName(extractColumnName);
				parameterVO.setParameterDisplayName(dataObjectColumnVO.getDisplayName());
				dataType = dataObjectColumnVO.getDataType();
				// Data types are looked up by exact key. Any type missing from the map, including
				// a null type, falls back to DataTypeEnum.String, so every column always gets a
				// data type.
				if (dataTypeEnumMap.containsKey(dataType)) {
					dataTypeEnum = (DataTypeEnum) dataTypeEnumMap.get(dataType);
				} else {
					// String Data type is set if the dataType is not defined or new data type is 
					// newly added.
					dataTypeEnum = DataTypeEnum.String; 
				}
				parameterVO.setDataType(dataTypeEnum);
				//Setting the map key as the column alias of the fetched database column list.
				outputParamStructureMap.put(extractColumnName, parameterVO);
			}
			return outputParamStructureMap;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "getObjectStructure", exception.getMessage(), exception);
		}

	}
}
