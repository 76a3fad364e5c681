/*
 * Stand-in for the platform import/export tool's description of one exported definition. Two VOs are
 * equal when object name and object data name match: the export map is keyed by them.
 */
package com.evravan.appport.vo;

import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PortationExportVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectName;
	private String objectDisplayName;
	private int objectDataId;
	private String objectDataGUID;
	private String objectDataName;
	private String objectDataDisplayName;
	private String sprintName;
	private String versionNo;
	private String versionedDirPath;
	private String lockedByUsername;
	private int lockedByUserId;
	private String isLocked;
	private List<ParameterVO> parameterVOList;
	private List<ParameterVO> commonParameterVOList;

	public String getObjectName() { return objectName; }
	public void setObjectName(String objectName) { this.objectName = objectName; }
	public void setObjectDisplayName(String objectDisplayName) { this.objectDisplayName = objectDisplayName; }
	public void setObjectDataId(int objectDataId) { this.objectDataId = objectDataId; }
	public void setObjectDataGUID(String objectDataGUID) { this.objectDataGUID = objectDataGUID; }
	public String getObjectDataName() { return objectDataName; }
	public void setObjectDataName(String objectDataName) { this.objectDataName = objectDataName; }
	public void setObjectDataDisplayName(String objectDataDisplayName) { this.objectDataDisplayName = objectDataDisplayName; }
	public void setSprintName(String sprintName) { this.sprintName = sprintName; }
	public void setVersionNo(String versionNo) { this.versionNo = versionNo; }
	public void setVersionedDirPath(String versionedDirPath) { this.versionedDirPath = versionedDirPath; }
	public void setLockedByUsername(String lockedByUsername) { this.lockedByUsername = lockedByUsername; }
	public void setLockedByUserId(int lockedByUserId) { this.lockedByUserId = lockedByUserId; }
	public String getIsLocked() { return isLocked; }
	public void setIsLocked(String isLocked) { this.isLocked = isLocked; }
	public List<ParameterVO> getParameterVOList() { return parameterVOList; }
	public void setParameterVOList(List<ParameterVO> parameterVOList) { this.parameterVOList = parameterVOList; }
	public void setCommonParameterVOList(List<ParameterVO> commonParameterVOList) { this.commonParameterVOList = commonParameterVOList; }

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PortationExportVO)) {
			return false;
		}
		PortationExportVO that = (PortationExportVO) other;
		return Objects.equals(objectName, that.objectName) && Objects.equals(objectDataName, that.objectDataName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectName, objectDataName);
	}
}
