/*
 * Stand-in for the platform's file manager (com.evravan.base.file.manager.FileManager): reads a file
 * row by row; each row is a map from column name to value, and the first row answered is the header
 * row (each column name mapped to its header text). This stand-in has no writing side.
 */
package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileManager {

	protected String[] headers;

	public abstract void loadFile(InputStream inputStream) throws IOException, AppException;

	public abstract boolean hasNext() throws IOException;

	public abstract Map<String, Object> next() throws IOException;

	public void loadFile(byte[] data) throws IOException, AppException {
		loadFile(new ByteArrayInputStream(data));
	}

	@Deprecated
	public CsvWriter getCsvWriter() {
		return null;
	}

	@Deprecated
	public XmlWriter getXmlWriter() {
		return null;
	}

	/**
	 * The first call takes the values as the header: column names are the header texts in upper
	 * case, as the module names file columns. Later calls map each column name to its value.
	 */
	protected Map<String, Object> toRow(String[] values) {
		LinkedHashMap<String, Object> row = new LinkedHashMap<>();
		if (headers == null) {
			headers = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				headers[i] = values[i] == null ? "" : values[i].toUpperCase();
				row.put(headers[i], values[i]);
			}
		} else {
			for (int i = 0; i < headers.length; i++) {
				row.put(headers[i], i < values.length ? values[i] : "");
			}
		}
		return row;
	}
}
