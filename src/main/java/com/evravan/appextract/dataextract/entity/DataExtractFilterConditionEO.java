/*
 * Maps one condition of an extract filter, stored in XTR_DE_FILTER_CONDITIONS. Each condition
 * holds a source data-object column id, a comparison operator, a target column id and a target
 * constant, and it is tied to neighbouring conditions by a logical operator, a grouping character
 * and a precedence. Only those ids, operators, the constant and the precedence are stored. Every
 * other field is a read-only Hibernate formula that resolves the source or target column id
 * against XTR_DO_COLUMNS and, through it, XTR_DATA_OBJECTS, and is evaluated when the entity is
 * loaded. Most formulas come in source/target pairs keyed on SOURCE_DO_COLUMN_ID and
 * TARGET_DO_COLUMN_ID.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DE_FILTER_CONDITIONS")
public class DataExtractFilterConditionEO implements NonObfuscator {


    /**
     * New rows take their key from DE_FILTER_CONDITION_ID_SEQ on persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "DE_FILTER_CONDITION_ID_SEQ")
    @Column(name = "DE_FILTER_CONDITION_ID")
    private int deFilterConditionId;


    /**
     * This field ties the condition to its parent filter. It is a plain id, not a mapped
     * association, so nothing is loaded or cascaded through it.
     */
    @Column(name = "DE_FILTER_ID")
    private int deFilterId;


    @Column(name = "GROUPING_CHARACTER")
    private String groupingCharacter;

    
    /**
     * Scalar subquery keyed on this row's SOURCE_DO_COLUMN_ID; a source id that matches no
     * XTR_DO_COLUMNS row leaves the field null.
     */
    @Formula(value = "(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceColumnName;
    
    @Formula(value = "(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceColumnDisplayName;

    
    
    @Column(name = "LOGICAL_OPERATOR")
    private String logicalOperator;

    /**
     * This is the stored id of the source column, and every source-side formula in this class keys
     * on it. Changing it therefore shows up in those fields only after the entity is reloaded.
     */
    @Column(name = "SOURCE_DO_COLUMN_ID")
    private int sourceDoColumnId;

    
    @Formula(value = "(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetColumnName;
    
    @Formula(value = "(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetColumnDisplayName;
    
    
    @Column(name = "COMPARISON_OPERATOR")
    private String comparisonOperator;

    /**
     * Target-side formulas key on this id. When it matches no XTR_DO_COLUMNS row, every target
     * formula loads as null, including targetDataObjectId, because its COALESCE applies only
     * inside a matching row.
     */
    @Column(name = "TARGET_DO_COLUMN_ID")
    private int targetDoColumnId;

    
    
    
    /**
     * Only the source side has a data-type lookup; there is no target counterpart.
     */
    @Formula(value = "(SELECT DOCOLS.DATA_TYPE FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceDataType;
    
    /**
     * Stored as text regardless of sourceDataType.
     */
    @Column(name = "TARGET_CONSTANT")
    private String targetConstant;

    /**
     * Being a primitive int, new instances start at 0 until a precedence is set.
     */
    @Column(name = "PRECEDENCE")
    private int precedence;
    
    /**
     * The INNER JOIN yields no row when the column's DATA_OBJECT_ID matches no XTR_DATA_OBJECTS
     * row. So a column that exists but has no data object still gives null here, and the same
     * holds for every joined lookup below.
     */
    @Formula(value = "(SELECT DOBJ.DISPLAY_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceObjectName;

    @Formula(value = "(SELECT DOBJ.DISPLAY_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetObjectName;

    /**
     * Reads DYNAMIC_TABLE_NAME of the owning data object for each side. It and the alias pair
     * below come through the same join, so all of them are null together when the join finds
     * nothing.
     */
    @Formula(value = "(SELECT DOBJ.DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceTableName;

    @Formula(value = "(SELECT DOBJ.DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetTableName;

    @Formula(value = "(SELECT DOBJ.ALIAS_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceAliasName;

    @Formula(value = "(SELECT DOBJ.ALIAS_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetAliasName;
    
    
    /**
     * Reads OBJECT_NAME, where sourceObjectName reads DISPLAY_NAME; both come from the same
     * data-object row.
     */
    @Formula(value = "(SELECT DOBJ.OBJECT_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceDOName;

    @Formula(value = "(SELECT DOBJ.OBJECT_NAME FROM XTR_DATA_OBJECTS DOBJ INNER JOIN XTR_DO_COLUMNS DOCOLS ON DOCOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetDOName;
    
    @Formula(value = "(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceDONativeColumnName;
    
    @Formula(value = "(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetDONativeColumnName;
    
    /**
     * Mapped as String although it is read from DATA_OBJECT_ID. It is null when no column row
     * matches, and also when the column row has a NULL DATA_OBJECT_ID.
     */
    @Formula(value = "(SELECT DOCOLS.DATA_OBJECT_ID FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
    private String sourceDataObjectId;

    /**
     * Unlike the source version, COALESCE turns a NULL DATA_OBJECT_ID on an existing column row
     * into 0, so that case does not load as null. A target id with no column row at all still
     * loads as null, because the subquery then returns no row for COALESCE to act on.
     */
    @Formula(value = "(SELECT COALESCE(DOCOLS.DATA_OBJECT_ID, 0) FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
    private String targetDataObjectId;
    

    public void setDeFilterConditionId(int deFilterConditionId) {
        this.deFilterConditionId = deFilterConditionId;
    }

    public int getDeFilterConditionId() {
        return deFilterConditionId;
    }

    public void setDeFilterId(int deFilterId) {
        this.deFilterId = deFilterId;
    }

    public int getDeFilterId() {
        return deFilterId;
    }

    public void setGroupingCharacter(String groupingCharacter) {
        this.groupingCharacter = groupingCharacter;
    }

    public String getGroupingCharacter() {
        return groupingCharacter;
    }

    public void setLogicalOperator(String logicalOperator) {
        this.logicalOperator = logicalOperator;
    }

    public String getLogicalOperator() {
        return logicalOperator;
    }

    public void setSourceDoColumnId(int sourceDoColumnId) {
        this.sourceDoColumnId = sourceDoColumnId;
    }

    public int getSourceDoColumnId() {
        return sourceDoColumnId;
    }

    public void setComparisonOperator(String comparisonOperator) {
        this.comparisonOperator = comparisonOperator;
    }

    public String getComparisonOperator() {
        return comparisonOperator;
    }

    public void setTargetDoColumnId(int targetDoColumnId) {
        this.targetDoColumnId = targetDoColumnId;
    }

    public int getTargetDoColumnId() {
        return targetDoColumnId;
    }

    public void setTargetConstant(String targetConstant) {
        this.targetConstant = targetConstant;
    }

    public String getTargetConstant() {
        return targetConstant;
    }

    public int getPrecedence() {
        return precedence;
    }

    public void setPrecedence(int precedence) {
        this.precedence = precedence;
    }



	public String getSourceColumnName() {
		return sourceColumnName;
	}

	/**
	 * This changes only the in-memory value, because formula fields are never written, so it has
	 * no effect on the database.
	 */
	public void setSourceColumnName(String sourceColumnName) {
		this.sourceColumnName = sourceColumnName;
	}

	public String getTargetColumnName() {
		return targetColumnName;
	}

	public String getSourceColumnDisplayName() {
		return sourceColumnDisplayName;
	}


	public String getTargetColumnDisplayName() {
		return targetColumnDisplayName;
	}

	public void setTargetColumnDisplayName(String targetColumnDisplayName) {
		this.targetColumnDisplayName = targetColumnDisplayName;
	}

	public void setSourceColumnDisplayName(String sourceColumnDisplayName) {
		this.sourceColumnDisplayName = sourceColumnDisplayName;
	}

	public void setTargetColumnName(String targetColumnName) {
		this.targetColumnName = targetColumnName;
	}

	public String getSourceDataType() {
		return sourceDataType;
	}

	public void setSourceDataType(String sourceDataType) {
		this.sourceDataType = sourceDataType;
	}

	public String getSourceObjectName() {
		return sourceObjectName;
	}

	public void setSourceObjectName(String sourceObjectName) {
		this.sourceObjectName = sourceObjectName;
	}

	public String getTargetObjectName() {
		return targetObjectName;
	}

	public String getSourceTableName() {
		return sourceTableName;
	}

	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}

	public String getTargetTableName() {
		return targetTableName;
	}

	public String getSourceAliasName() {
		return sourceAliasName;
	}

	public void setSourceAliasName(String sourceAliasName) {
		this.sourceAliasName = sourceAliasName;
	}

	public String getTargetAliasName() {
		return targetAliasName;
	}

	public void setTargetAliasName(String targetAliasName) {
		this.targetAliasName = targetAliasName;
	}

	public void setTargetTableName(String targetTableName) {
		this.targetTableName = targetTableName;
	}

	public void setTargetObjectName(String targetObjectName) {
		this.targetObjectName = targetObjectName;
	}
	
	public String getSourceDOName() {
		return sourceDOName;
	}

	public void setSourceDOName(String sourceDOName) {
		this.sourceDOName = sourceDOName;
	}

	public String getTargetDOName() {
		return targetDOName;
	}

	public void setTargetDOName(String targetDOName) {
		this.targetDOName = targetDOName;
	}
	
	public String getSourceDONativeColumnName() {
		return sourceDONativeColumnName;
	}

	public void setSourceDONativeColumnName(String sourceDONativeColumnName) {
		this.sourceDONativeColumnName = sourceDONativeColumnName;
	}

	public String getTargetDONativeColumnName() {
		return targetDONativeColumnName;
	}

	public void setTargetDONativeColumnName(String targetDONativeColumnName) {
		this.targetDONativeColumnName = targetDONativeColumnName;
	}

	public String getSourceDataObjectId() {
		return sourceDataObjectId;
	}

	public void setSourceDataObjectId(String sourceDataObjectId) {
		this.sourceDataObjectId = sourceDataObjectId;
	}

	public String getTargetDataObjectId() {
		return targetDataObjectId;
	}

	/**
	 * Assigning here alters neither TARGET_DO_COLUMN_ID nor any stored value; a reload recomputes
	 * the field from its subquery.
	 */
	public void setTargetDataObjectId(String targetDataObjectId) {
		this.targetDataObjectId = targetDataObjectId;
	}
	
}
