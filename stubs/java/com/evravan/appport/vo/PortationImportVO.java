/*
 * Stand-in for the platform import/export tool's description of one imported definition: the
 * parameter replacements chosen for it and, after import, its new id and GUID. Two VOs are equal when
 * object name and object data name match, so dependents are found with indexOf.
 */
package com.evravan.appport.vo;

import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class PortationImportVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectName;
	private String objectDataName;
	private int objectDataId;
	private String objectDataGUID;
	private Map<ParameterVO, ParameterVO> parameterMap;

	public void setObjectName(String objectName) { this.objectName = objectName; }
	public void setObjectDataName(String objectDataName) { this.objectDataName = objectDataName; }
	public int getObjectDataId() { return objectDataId; }
	public void setObjectDataId(int objectDataId) { this.objectDataId = objectDataId; }
	public void setObjectDataGUID(String objectDataGUID) { this.objectDataGUID = objectDataGUID; }
	public Map<ParameterVO, ParameterVO> getParameterMap() { return parameterMap; }
	public void setParameterMap(Map<ParameterVO, ParameterVO> parameterMap) { this.parameterMap = parameterMap; }

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PortationImportVO)) {
			return false;
		}
		PortationImportVO that = (PortationImportVO) other;
		return Objects.equals(objectName, that.objectName) && Objects.equals(objectDataName, that.objectDataName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectName, objectDataName);
	}
}
