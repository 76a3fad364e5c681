/*
 * Maps one row of XTR_DATA_OBJECT_BINARIES, which holds a byte array keyed by a data object id.
 * The key has no generator, so callers set it before persisting, and it reads 0 until they do.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "XTR_DATA_OBJECT_BINARIES")
public class DataObjectBinaryEO extends AppDataEO {

	@Id
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;

	@Column(name = "OBJECT")
	private byte[] object;

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public byte[] getObject() {
		return object;
	}

	/**
	 * The array is stored as passed and is not copied, so changing it afterwards changes this
	 * entity's state.
	 */
	public void setObject(byte[] object) {
		this.object = object;
	}

}
