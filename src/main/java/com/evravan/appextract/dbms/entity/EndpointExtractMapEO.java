/*
 * Maps one row of XTR_ENDPOINT_EXTRACT_MAPS as a JPA entity, linking an endpoint id to an extract
 * type with an active flag held as text; the persistence provider fills and writes these fields
 * directly.
 */
package com.evravan.appextract.dbms.entity;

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
@Table(name = "XTR_ENDPOINT_EXTRACT_MAPS")
public final class EndpointExtractMapEO extends AppDataEO implements NonObfuscator {
	
	/**
	 * The id comes from EXTRACT_ID_SEQ, the same sequence ExtractEO uses, so map ids and extract
	 * ids are drawn from one number series. Until the entity is persisted the field reads 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "EXTRACT_ID_SEQ")
	@Column(name="ENDPOINT_EXTRACT_MAP_ID")
	private int endpointExtractMapId;
	
	@Column(name="ENDPOINT_ID")
	private int endpointId;
	
	@Column(name="IS_ACTIVE")
	private String isActive;
	
	@Column(name="EXTRACT_TYPE")
	private String extractType;
	
	public void setEndpointExtractMapId(int endpointExtractMapId) {
		this.endpointExtractMapId = endpointExtractMapId;
	}
	
	public int getEndpointExtractMapId() {
		return endpointExtractMapId;
	}
	
	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}
	
	public int getEndpointId() {
		return endpointId;
	}
	
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	
	public String getIsActive() {
		return isActive;
	}
	
	public void setExtractType(String extractType) {
		this.extractType = extractType;
	}
	
	public String getExtractType() {
		return extractType;
	}
}
