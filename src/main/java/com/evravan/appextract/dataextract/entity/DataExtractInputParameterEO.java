/*
 * Maps one row of XTR_DE_INPUT_PARAMETERS, which stores a parameter value for a user-input filter
 * of a given extract. The row holds the extract id, the user-input filter id and the value as
 * plain columns, with no formulas or associations.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "XTR_DE_INPUT_PARAMETERS")
public final class DataExtractInputParameterEO extends AppDataEO implements NonObfuscator {


    /**
     * The key is drawn from DE_INPUT_PARAMETER_ID_SEQ on persist; until then the primitive reads
     * 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "DE_INPUT_PARAMETER_ID_SEQ")
    @Column(name = "DE_INPUT_PARAMETER_ID")
    private int deInputParameterId;

    @Column(name = "EXTRACT_ID")
    private int extractId;

    /**
     * These are plain int ids, not mapped associations, so nothing related is loaded with this
     * entity.
     */
    @Column(name = "DE_USER_INPUT_FILTER_ID")
    private int deUserInputFilterId;

    /**
     * Stored as free text; this entity does no parsing or validation of it.
     */
    @Column(name = "PARAMETER_VALUE")
    private String parameterValue;


    public void setDeInputParameterId(int deInputParameterId) {
        this.deInputParameterId = deInputParameterId;
    }

    public int getDeInputParameterId() {
        return deInputParameterId;
    }

    public void setExtractId(int extractId) {
        this.extractId = extractId;
    }

    public int getExtractId() {
        return extractId;
    }

    public void setDeUserInputFilterId(int deUserInputFilterId) {
        this.deUserInputFilterId = deUserInputFilterId;
    }

    public int getDeUserInputFilterId() {
        return deUserInputFilterId;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public String getParameterValue() {
        return parameterValue;
    }
}
