/*
 * Stores one binary object per extract in XTR_EXTRACT_BINARIES, keyed directly by the extract id,
 * which the caller sets since no generator is declared.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "XTR_EXTRACT_BINARIES")
public class DataExtractObjectEO extends AppDataEO {

	@Id
	@Column(name = "EXTRACT_ID")
	private int extractId;
	
	@Column(name = "OBJECT")
	private byte[] object;

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	/**
	 * Returns the held array itself, not a copy.
	 */
	public byte[] getObject() {
		return object;
	}

	public void setObject(byte[] object) {
		this.object = object;
	}

}
