/*
 * A Hibernate entity for one row of XTR_DO_COMPOSITE_REFERENCES, which links the data object in
 * DATA_OBJECT_ID to the one in REFERRING_OBJECT_ID and owns a set of condition rows through
 * DO_COMPOSITE_REFERENCE_ID. Four formula fields are filled at load time by subqueries against
 * XTR_DATA_OBJECTS. Hibernate does not write formula properties on insert or update, so their
 * setters only change the in-memory value. Saving, merging or deleting the reference is cascaded
 * to its conditions.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DO_COMPOSITE_REFERENCES")
public final class DataObjectCompositeReferenceEO extends AppDataEO implements NonObfuscator {
	
	/**
	 * The key is drawn from DO_COMPOSITE_REFERENCE_ID_SEQ. Because the field is a primitive int, a
	 * new instance holds 0 until Hibernate assigns the id on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_COMPOSITE_REFERENCE_ID_SEQ")
	@Column(name = "DO_COMPOSITE_REFERENCE_ID")
	private int doCompositeReferenceId;
	
	/**
	 * This is a plain int column, not a mapped association, so no data object is loaded or checked
	 * through it.
	 */
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	
	/**
	 * The formula fields below correlate on this column. Changing it and flushing does not refresh
	 * them; they change only when the entity is reloaded.
	 */
	@Column(name = "REFERRING_OBJECT_ID")
	private int referringObjectId;
	
	@Column(name = "IS_ACTIVE")
	private String isActive;
	
	@Column(name = "DESCRIPTION")
	private String description;
	
	/**
	 * Like the three formulas below, reads the row for REFERRING_OBJECT_ID. Unqualified columns
	 * refer to this entity's own row.
	 */
	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = REFERRING_OBJECT_ID)")
	private String referringObjectName;
	
	/**
	 * DATA_OBJECT_ID is the key of XTR_DATA_OBJECTS, so the subquery matches at most one row. It
	 * yields null when no data object has that id.
	 */
	@Formula("(SELECT XTRDO.DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = REFERRING_OBJECT_ID)")
	private String targetDynamicTableName;
	
	@Formula("(SELECT XTRDO.ALIAS_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = REFERRING_OBJECT_ID)")
	private String targetDynamicTableAliasName;
	
	@Formula("(SELECT XTRDO.DISPLAY_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = REFERRING_OBJECT_ID)")
	private String referringObjectDisplayName;
	
	/**
	 * Conditions are stored with this entity's id in their DO_COMPOSITE_REFERENCE_ID column.
	 * Removing an element from the set deletes that condition row on flush. FetchMode.JOIN loads
	 * the conditions in the same select as the parent.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DO_COMPOSITE_REFERENCE_ID")
	@Fetch(value = FetchMode.JOIN)
	private Set<DataObjectCompositeReferenceConditionEO> dataObjectCompositeReferenceConditionSet;

	public void setDoCompositeReferenceId(int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
	}

	public int getDoCompositeReferenceId() {
		return doCompositeReferenceId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setReferringObjectId(int referringObjectId) {
		this.referringObjectId = referringObjectId;
	}

	public int getReferringObjectId() {
		return referringObjectId;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
	public String getReferringObjectDisplayName() {
		return referringObjectDisplayName;
	}

	public void setReferringObjectDisplayName(String referringObjectDisplayName) {
		this.referringObjectDisplayName = referringObjectDisplayName;
	}

	public Set<DataObjectCompositeReferenceConditionEO> getDataObjectCompositeReferenceConditionSet() {
		return dataObjectCompositeReferenceConditionSet;
	}

	/**
	 * On a loaded entity, Hibernate tracks the collection instance it supplied. With orphan
	 * removal, handing it a different set instead of changing the existing one can make Hibernate
	 * refuse the flush.
	 */
	public void setDataObjectCompositeReferenceConditionSet(
			Set<DataObjectCompositeReferenceConditionEO> dataObjectCompositeReferenceConditionSet) {
		this.dataObjectCompositeReferenceConditionSet = dataObjectCompositeReferenceConditionSet;
	}

	public String getTargetDynamicTableName() {
		return targetDynamicTableName;
	}

	/**
	 * The value is not persisted, because the field is a formula.
	 */
	public void setTargetDynamicTableName(String targetDynamicTableName) {
		this.targetDynamicTableName = targetDynamicTableName;
	}

	public void setTargetDynamicTableAliasName(String targetDynamicTableAliasName) {
		this.targetDynamicTableAliasName = targetDynamicTableAliasName;
	}

	public String getTargetDynamicTableAliasName() {
		return targetDynamicTableAliasName;
	}

	public String getReferringObjectName() {
		return referringObjectName;
	}

	public void setReferringObjectName(String referringObjectName) {
		this.referringObjectName = referringObjectName;
	}
}
