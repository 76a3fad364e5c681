/*
 * Carries an extract between layers: its definition, lock state, parameters and columns, plus the
 * query, parameter values and results of a run. Parameters and columns are held both as sets and
 * as lists, and the getters derive one from the other lazily. getInputParameterList sorts
 * inputParameterSet on first call, getSqlInputParameterList filters that list to SQL entries,
 * getExtractColumnList copies extractColumnSet, and getExtractColumnSet rebuilds from the list
 * once one exists. Each derived list is cached in its field at first use, so later changes to the
 * source set are not seen until the list is replaced through its setter.
 */
package com.evravan.appextract.dbms.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements Cloneable so that Object.clone, reached from clone below, copies the object instead
 * of throwing.
 */
public class ExtractVO extends AppVO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ids read as 0 until set, which a caller cannot tell apart from an id that was set
	 * to 0.
	 */
	private int extractId;
	private String extractName;
	private String displayName;
	private String description;
	private String isActive;
	private int appConnectionId;
	private String extractType;
	private String exportFileType;
	private String extractionMode;
	private int versionNumber;
	private String isLocked;
	private String lockCode;
	private String lockedUserName;
	private String lastExecutionTime;
	private String appConnectionName;
	/**
	 * A setter here replaces only its own field and does not clear a list already derived from it,
	 * so replacing a set after its list was read leaves the stale list in place.
	 */
	private Set<InputParameterVO> inputParameterSet;
	private Set<ExtractColumnVO> extractColumnSet;
	private String cdcColumnName;
	private String sprintName;
	private String endPointName;
	private String canExecute;
	private int callerExecutionId;
	private String callerObjectType;
	private String executableQuery;
	private String filePath;
	private String numberOfRecords;
	private String result;
	/**
	 * Stored and returned by reference, so changes a caller makes to the map show up in this VO.
	 */
	private HashMap<Integer, Object> inputParameterHashMap;
	private List<InputParameterVO> sqlInputParameterList;
	/**
	 * Unlike the SQL list, these two lists are never derived from inputParameterList; they hold
	 * only what was set.
	 */
	private List<InputParameterVO> anonymousBlockInputParameterList;
	private List<InputParameterVO> procedureInputParameterList;
	private String anonymousBlockQuery;
	private List<String> extractColumnNameList;
	private List<Map<String, Object>> extractDataMapList;
	private List<InputParameterVO> inputParameterList;
	private List<ExtractColumnVO> extractColumnList;

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public String getExtractName() {
		return extractName;
	}

	public void setExtractName(String extractName) {
		this.extractName = extractName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public String getExtractType() {
		return extractType;
	}

	public void setExtractType(String extractType) {
		this.extractType = extractType;
	}

	public String getExportFileType() {
		return exportFileType;
	}

	public void setExportFileType(String exportFileType) {
		this.exportFileType = exportFileType;
	}

	public String getExtractionMode() {
		return extractionMode;
	}

	public void setExtractionMode(String extractionMode) {
		this.extractionMode = extractionMode;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public String getLockCode() {
		return lockCode;
	}

	public void setLockCode(String lockCode) {
		this.lockCode = lockCode;
	}

	public String getLockedUserName() {
		return lockedUserName;
	}

	public void setLockedUserName(String lockedUserName) {
		this.lockedUserName = lockedUserName;
	}

	public String getLastExecutionTime() {
		return lastExecutionTime;
	}

	public void setLastExecutionTime(String lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public String getAppConnectionName() {
		return appConnectionName;
	}

	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
	}

	public Set<InputParameterVO> getInputParameterSet() {
		return inputParameterSet;
	}

	public void setInputParameterSet(Set<InputParameterVO> inputParameterSet) {
		this.inputParameterSet = inputParameterSet;
	}

	/**
	 * Once a column list is set (a run on screen sets it), the set is read from the list.
	 */
	public Set<ExtractColumnVO> getExtractColumnSet() {
		// Tests the field directly rather than calling getExtractColumnList. Example: after
		// setExtractColumnSet(s) alone, the getter returns s itself; once getExtractColumnList has
		// run, every call returns a new LinkedHashSet copied from the cached list, so a later
		// setExtractColumnSet(s2) is not seen and additions to a returned copy reach neither
		// field.
		if (extractColumnList != null) {
			// The LinkedHashSet keeps the list's order and drops an entry only when the same
			// instance appears twice.
			return new LinkedHashSet<ExtractColumnVO>(extractColumnList);
		}
		return extractColumnSet;
	}

	public void setExtractColumnSet(Set<ExtractColumnVO> extractColumnSet) {
		this.extractColumnSet = extractColumnSet;
	}

	public String getCdcColumnName() {
		return cdcColumnName;
	}

	public void setCdcColumnName(String cdcColumnName) {
		this.cdcColumnName = cdcColumnName;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getEndPointName() {
		return endPointName;
	}

	public void setEndPointName(String endPointName) {
		this.endPointName = endPointName;
	}

	public String getCanExecute() {
		return canExecute;
	}

	public void setCanExecute(String canExecute) {
		this.canExecute = canExecute;
	}

	public int getCallerExecutionId() {
		return callerExecutionId;
	}

	public void setCallerExecutionId(int callerExecutionId) {
		this.callerExecutionId = callerExecutionId;
	}

	public String getCallerObjectType() {
		return callerObjectType;
	}

	public void setCallerObjectType(String callerObjectType) {
		this.callerObjectType = callerObjectType;
	}

	public String getExecutableQuery() {
		return executableQuery;
	}

	public void setExecutableQuery(String executableQuery) {
		this.executableQuery = executableQuery;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(String numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public HashMap<Integer, Object> getInputParameterHashMap() {
		return inputParameterHashMap;
	}

	public void setInputParameterHashMap(HashMap<Integer, Object> inputParameterHashMap) {
		this.inputParameterHashMap = inputParameterHashMap;
	}

	/**
	 * Until a list is set, the SQL parameters are read from the input parameter list (a fetched
	 * extract holds them there).
	 */
	public List<InputParameterVO> getSqlInputParameterList() {
		// Filters only while the field is null; after the first call the cached list is returned
		// even if inputParameterList is replaced later. Calling getInputParameterList here may
		// itself derive and sort the list first.
		if (sqlInputParameterList == null && getInputParameterList() != null) {
			// If the input list holds no SQL entries, the field becomes an empty list rather than
			// null and stays cached.
			sqlInputParameterList = new ArrayList<InputParameterVO>();
			for (InputParameterVO inputParameterVO : getInputParameterList()) {
				// Equality is called on the literal, so a null source is skipped rather than
				// throwing, and the match is case-sensitive. Example: sources SQL, PLSQL, SQL give
				// a list of two.
				if ("SQL".equals(inputParameterVO.getInputParameterSource())) {
					sqlInputParameterList.add(inputParameterVO);
				}
			}
		}
		return sqlInputParameterList;
	}

	public void setSqlInputParameterList(List<InputParameterVO> sqlInputParameterList) {
		this.sqlInputParameterList = sqlInputParameterList;
	}

	public List<InputParameterVO> getAnonymousBlockInputParameterList() {
		return anonymousBlockInputParameterList;
	}

	public void setAnonymousBlockInputParameterList(List<InputParameterVO> anonymousBlockInputParameterList) {
		this.anonymousBlockInputParameterList = anonymousBlockInputParameterList;
	}

	public List<InputParameterVO> getProcedureInputParameterList() {
		return procedureInputParameterList;
	}

	public void setProcedureInputParameterList(List<InputParameterVO> procedureInputParameterList) {
		this.procedureInputParameterList = procedureInputParameterList;
	}

	public String getAnonymousBlockQuery() {
		return anonymousBlockQuery;
	}

	public List<String> getExtractColumnNameList() {
		return extractColumnNameList;
	}

	public void setExtractColumnNameList(List<String> extractColumnNameList) {
		this.extractColumnNameList = extractColumnNameList;
	}

	public void setExtractDataMapList(List<Map<String, Object>> extractDataMapList) {
		this.extractDataMapList = extractDataMapList;
	}

	/**
	 * Until a list is set, the list is read from inputParameterSet, ordered by parameter index.
	 */
	public List<InputParameterVO> getInputParameterList() {
		// Example: a set holding indexes 3, 1 and 2 yields a cached list 1, 2, 3 under
		// InputParameterVO's own ordering; setInputParameterList(null) makes the next call derive
		// it again.
		if (inputParameterList == null && inputParameterSet != null) {
			// Sorts a new list, so the set itself is not touched.
			inputParameterList = new ArrayList<InputParameterVO>(inputParameterSet);
			Collections.sort(inputParameterList);
		}
		return inputParameterList;
	}

	public void setInputParameterList(List<InputParameterVO> inputParameterList) {
		this.inputParameterList = inputParameterList;
	}

	/**
	 * Until a list is set, the list is read from extractColumnSet.
	 */
	public List<ExtractColumnVO> getExtractColumnList() {
		if (extractColumnList == null && extractColumnSet != null) {
			// Not sorted: the list follows the set's iteration order, which is unspecified for a
			// plain HashSet.
			extractColumnList = new ArrayList<ExtractColumnVO>(extractColumnSet);
		}
		return extractColumnList;
	}

	public void setExtractColumnList(List<ExtractColumnVO> extractColumnList) {
		this.extractColumnList = extractColumnList;
	}

	/**
	 * A shallow copy: the lists and sets are shared with this VO.
	 */
	@Override
	public ExtractVO clone() {
		try {
			// super.clone copies each field reference, the cached lists included; replacing a list
			// through a setter on one copy leaves the other alone, but adding to a shared list
			// shows in both.
			return (ExtractVO) super.clone();
		} catch (CloneNotSupportedException exception) {
			// Wrapped as unchecked so that clone declares no checked exception; Object.clone
			// throws it only for classes that are not Cloneable.
			throw new IllegalStateException(exception);
		}
	}
}
