/*
 * Stand-in for the platform's AppIterator: the output of an executable as pages of rows kept on the
 * file server; subclasses read a page and describe the row structure.
 */
package com.evravan.core.business;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.Settings;
import com.evravan.core.vo.ParameterVO;

public abstract class AppIterator implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int objectDataId;
	protected int executionId;
	protected int loggedUserId;
	protected int organizationId;
	protected int numberOfFiles;
	protected int count;
	protected int maxListSize;
	protected int listIndex;
	protected List<Map<String, Object>> dataList;

	public abstract List<Map<String, Object>> getNextList(int fileNumber) throws AppException;

	public abstract Map<String, ParameterVO> getObjectStructure() throws AppException;

	/** Rows per page for the object type (setting appiterator.maxRecordsPerList.TYPE). */
	public int getMaximumRecordsPerList(String objectType) throws AppException {
		try {
			return Integer.parseInt(Settings.get("appiterator.maxRecordsPerList." + objectType).trim());
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getMaximumRecordsPerList", exception.getMessage(), exception);
		}
	}

	public void setObjectDataId(int objectDataId) {
		this.objectDataId = objectDataId;
	}

	public void setExecutionId(int executionId) {
		this.executionId = executionId;
	}

	public void setLoggedUserId(int loggedUserId) {
		this.loggedUserId = loggedUserId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public void setNumberOfFiles(int numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMaxListSize(int maxListSize) {
		this.maxListSize = maxListSize;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}
}
