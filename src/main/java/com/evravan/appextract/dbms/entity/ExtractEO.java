/*
 * Persists an extract definition in XTR_EXTRACTS as the root of a joined-table hierarchy:
 * subclasses such as PLSQLExtractEO keep their extra fields in their own tables, keyed by the same
 * EXTRACT_ID. Loading an extract also runs subqueries for the last modifier's user name, the
 * connection's display name and the endpoint name. It eagerly joins in the input parameters and
 * output columns. Saving or deleting it cascades to both child sets, whose rows point back through
 * EXTRACT_ID.
 */
package com.evravan.appextract.dbms.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;

@Entity
@Table(name="XTR_EXTRACTS")
@Inheritance (strategy = InheritanceType.JOINED)
public class ExtractEO extends AppDataEO implements NonObfuscator {
	// Subclass rows reuse this value as their own key instead of drawing a new one.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "EXTRACT_ID_SEQ")
	@Column(name="EXTRACT_ID")
	private int extractId;
	
	@Column(name="EXTRACT_NAME")
	private String extractName;
	
	@Column(name="DISPLAY_NAME")
	private String displayName;
	
	@Column(name="DESCRIPTION")
	private String description;
	
	@Column(name="IS_ACTIVE")
	private String isActive;
	
	@Column(name="APP_CONNECTION_ID")
	private int appConnectionId;
	
	@Column(name="EXTRACT_TYPE")
	private String extractType;
	
	@Column(name="EXPORT_FILE_TYPE")
	private String exportFileType;
	
	@Column(name="EXTRACTION_MODE")
	private String extractionMode;
	
	@Column(name="VERSION_NUMBER")
	private int versionNumber;
	
	@Column(name="IS_LOCKED")
	private String isLocked;
	
	@Column(name="LOCK_CODE")
	private String lockCode;
	
	// Formula fields are filled by a subquery at load time and are not written back, so
	// setLockedUserName only changes the in-memory value. The unqualified LAST_MODIFIED_BY refers
	// to this entity's own row.
	@Formula(value="(SELECT USR.USERNAME FROM COR_USERS USR WHERE USR.USER_ID = LAST_MODIFIED_BY)")
	private String lockedUserName;

	@Column(name="LAST_EXECUTION_TIME")
	private String lastExecutionTime;
	
	// When APP_CONNECTION_ID matches no connection, the subquery yields NULL and the field stays
	// null.
	@Formula(value="(SELECT APPC.DISPLAY_NAME FROM COR_APP_CONNECTIONS APPC WHERE APPC.APP_CONNECTION_ID = APP_CONNECTION_ID)")
	private String appConnectionName;

	// Cascade ALL carries saves, merges and deletes through to the parameters. With the join
	// column on the child table and no mappedBy, Hibernate inserts child rows and then sets their
	// EXTRACT_ID with a separate update.
	@OneToMany(cascade=CascadeType.ALL)	
	@JoinColumn(name="EXTRACT_ID")
	@Fetch(FetchMode.JOIN)
	private Set<InputParameterEO> inputParameterSet;
	
	// Fetched by outer join in the same query as the extract and the parameter set. Joining two
	// collections multiplies the result rows, and as sets the repeats collapse into single
	// elements.
	@OneToMany(cascade=CascadeType.ALL)	
	@JoinColumn(name="EXTRACT_ID")
	@Fetch(FetchMode.JOIN)
	private Set<ExtractColumnEO> extractColumnSet;

	@Column(name = "CDC_COLUMN_NAME")
	private String cdcColumnName;
	
	@Column(name="SPRINT_NAME")
	private String sprintName;
	
	// Follows the connection's ENDPOINT_ID through an inner join, so a connection without a
	// matching endpoint gives NULL here.
	@Formula(value="(SELECT ENPT.ENDPOINT_NAME FROM COR_APP_CONNECTIONS APPC INNER JOIN COR_ENDPOINTS ENPT ON (ENPT.ENDPOINT_ID = APPC.ENDPOINT_ID) WHERE APPC.APP_CONNECTION_ID = APP_CONNECTION_ID  )")
	private String endPointName;
	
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
	public String getLockedUserName() {
		return lockedUserName;
	}
	public void setLockedUserName(String lockedUserName) {
		this.lockedUserName = lockedUserName;
	}
	public void setLockCode(String lockCode) {
		this.lockCode = lockCode;
	}
	public String getLastExecutionTime() {
		return lastExecutionTime;
	}
	public void setLastExecutionTime(String lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public String getEndPointName() {
		return endPointName;
	}
	public void setEndPointName(String endPointName) {
		this.endPointName = endPointName;
	}
	public String getAppConnectionName() {
		return appConnectionName;
	}
	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
	}
	public Set<InputParameterEO> getInputParameterSet() {
		return inputParameterSet;
	}
	public void setInputParameterSet(Set<InputParameterEO> inputParameterSet) {
		this.inputParameterSet = inputParameterSet;
	}
	public Set<ExtractColumnEO> getExtractColumnSet() {
		return extractColumnSet;
	}
	public void setExtractColumnSet(Set<ExtractColumnEO> extractColumnSet) {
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
	
	
}
