/*
 * Pairs a data object id with a byte array in a serialisable bean; the array goes in and out as
 * the same reference and is never copied.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataObjectBinaryVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dataObjectId;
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

	public void setObject(byte[] object) {
		this.object = object;
	}
}
