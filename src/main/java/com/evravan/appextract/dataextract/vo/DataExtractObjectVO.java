/*
 * Holds one byte array against an extract id as a serialisable bean; getObject and setObject pass
 * the array reference itself, with no copy.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataExtractObjectVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int extractId;
	private byte[] object;

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public byte[] getObject() {
		return object;
	}

	public void setObject(byte[] object) {
		this.object = object;
	}
}
