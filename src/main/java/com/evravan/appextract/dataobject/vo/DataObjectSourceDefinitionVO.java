/*
 * Holds the source definition of a data object. This covers the kind of object it reads (type,
 * type value and option), a query, the schema name, the columns it exposes, and flags about
 * extracts, modification, type change and data mart availability. Some flags are Strings and two
 * are booleans, so each must be read with its own type. Values are only stored and returned here.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.List;

public class DataObjectSourceDefinitionVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dataObjectId;
	private String objectType;
	private String objectTypeValue;
	/**
	 * The query text is held as given. Nothing here parses it or checks it against objectType.
	 */
	private String query;
	/**
	 * String flags like this one and isDefinitionModified default to null, not to any false value,
	 * when never set.
	 */
	private String isAttachedToDataExtract;
	private String schemaName;
	private String objectTypeOption;
	private String isDefinitionModified;
	/**
	 * Primitive booleans default to false. Their getters use the get prefix, for example
	 * getObjectTypeChangeFlag, rather than is.
	 */
	private boolean objectTypeChangeFlag;
	private boolean dataMartAvailable;
	/**
	 * The setter keeps the caller's list, so later changes to that list show through
	 * getDataObjectColumnList.
	 */
	private List<DataObjectColumnVO> dataObjectColumnList;

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectTypeValue() {
		return objectTypeValue;
	}

	public void setObjectTypeValue(String objectTypeValue) {
		this.objectTypeValue = objectTypeValue;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getIsAttachedToDataExtract() {
		return isAttachedToDataExtract;
	}

	public void setIsAttachedToDataExtract(String isAttachedToDataExtract) {
		this.isAttachedToDataExtract = isAttachedToDataExtract;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getObjectTypeOption() {
		return objectTypeOption;
	}

	public void setObjectTypeOption(String objectTypeOption) {
		this.objectTypeOption = objectTypeOption;
	}

	public String getIsDefinitionModified() {
		return isDefinitionModified;
	}

	public void setIsDefinitionModified(String isDefinitionModified) {
		this.isDefinitionModified = isDefinitionModified;
	}

	public boolean getObjectTypeChangeFlag() {
		return objectTypeChangeFlag;
	}

	public void setObjectTypeChangeFlag(boolean objectTypeChangeFlag) {
		this.objectTypeChangeFlag = objectTypeChangeFlag;
	}

	public boolean getDataMartAvailable() {
		return dataMartAvailable;
	}

	public void setDataMartAvailable(boolean dataMartAvailable) {
		this.dataMartAvailable = dataMartAvailable;
	}

	public List<DataObjectColumnVO> getDataObjectColumnList() {
		return dataObjectColumnList;
	}

	public void setDataObjectColumnList(List<DataObjectColumnVO> dataObjectColumnList) {
		this.dataObjectColumnList = dataObjectColumnList;
	}
}
