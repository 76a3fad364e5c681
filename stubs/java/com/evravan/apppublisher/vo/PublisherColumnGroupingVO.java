/* Stand-in for the platform publisher's VO of one published column and the XML/JSON group it is written under. */
package com.evravan.apppublisher.vo;

public class PublisherColumnGroupingVO {

	private String columnName;
	private String displayName;
	private String isGroupingRequired;
	private String groupName;
	private String parentGroupName;
	private String columnValueAsGroupName;

	public String getColumnName() { return columnName; }
	public void setColumnName(String columnName) { this.columnName = columnName; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getIsGroupingRequired() { return isGroupingRequired; }
	public void setIsGroupingRequired(String isGroupingRequired) { this.isGroupingRequired = isGroupingRequired; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getParentGroupName() { return parentGroupName; }
	public void setParentGroupName(String parentGroupName) { this.parentGroupName = parentGroupName; }
	public String getColumnValueAsGroupName() { return columnValueAsGroupName; }
	public void setColumnValueAsGroupName(String columnValueAsGroupName) { this.columnValueAsGroupName = columnValueAsGroupName; }
}
