/*
 * Reads a fixed-width text file row by row, returning each row as a map from column name to text.
 * loadFile wraps the input in a FixedWidthFileReader that shares the column layout map, so
 * setFlatFileDataMap must be called before loadFile. On its first call, hasNext skips the leading
 * rows and builds the index-to-name map; each call then reads one line. next copies that line into
 * a single shared ordered map, and the reader is closed once hasNext finds no more lines.
 */
package com.evravan.appextract.ftpextract.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.FileManager;
import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FixedWidthFileManager extends FileManager {

	private boolean hasFooter = false;
	/**
	 * 1-based row where data starts; the rows before it are read and discarded on the first
	 * hasNext.
	 */
	private  int readDataFromRowNo = 1;
	private int currentRow = 0;
	private String[] headerData = null;
	private String[] lineData = null;
	private FixedWidthFileReader reader;
	private  LinkedHashMap<String, String> flatFileDataMap = null;
	/**
	 * The same instance is returned by every next call and overwritten for each row, so callers
	 * must copy it to keep a row.
	 */
	private  LinkedHashMap<String, Object> dataMap = null;
	private LinkedHashMap<Integer, String> dataHeaderIndexMap = null;
	boolean doesFooterIterated = false;
	
	public void setHasFooter(final boolean hasFooter) {
		this.hasFooter = hasFooter;
	}
	
	public void setReadDataFromRowNo(final int readDataFromRowNo) {
		this.readDataFromRowNo = readDataFromRowNo;
	}
	
	public void setFlatFileDataMap(final LinkedHashMap<String, String> flatFileDataMap) {
		this.flatFileDataMap = flatFileDataMap;
	}

	public FileWriter getWriter() {
		return null;
	}
	
	public boolean hasNext() throws IOException {
		currentRow += 1;
		boolean hasNext = false;
		try {
			if (readDataFromRowNo > 1 && currentRow == 1) {
				currentRow = 1;
				while (currentRow < readDataFromRowNo) {
					reader.readNext();
					currentRow += 1;
				}
				currentRow -= 1;
			}
			// The footer flag reaches the reader only after the skip, so the skipped rows are read
			// without the footer check.
			if(headerData == null || headerData.length == 0){
				getHeaderDataMap();
				reader.setHasFooter(hasFooter);
			}
			lineData = reader.readNext();
			hasNext = lineData != null;
		} finally {
			// The stream is closed as soon as no line is returned, so hasNext must not be called
			// again after it returns false.
			if (!hasNext) {
				reader.close();
			}
		}
		return hasNext;
	}

	public void loadFile(final String fileName)
			throws FileNotFoundException, IOException, AppException {
		try {
			loadFile(new FileInputStream(fileName));
		} catch (IOException ioException) {
			throw new AppException(ioException);
		}
	}

	/**
	 * Fresh maps are made for each load, and the reader keeps the layout map reference given here;
	 * bytes are decoded with the platform default charset.
	 */
	public void loadFile(final InputStream inputStream) throws IOException, AppException {
		dataMap = new LinkedHashMap<>();
		dataHeaderIndexMap = new LinkedHashMap<>();
		reader = new FixedWidthFileReader(new InputStreamReader(inputStream),flatFileDataMap);
	}

	public void loadFile(final byte[] data) throws IOException, AppException {
		loadFile(new ByteArrayInputStream(data));
	}

	@Override
	public Map<String, Object> next() throws IOException {
		// When doesFooterIterated is true, the previous row's contents are returned unchanged.
		if(!doesFooterIterated){
			getLinesData();
		}
		return dataMap;
	}

	private void getLinesData() {
		// Index i maps to the right name because the reader walks the values of the same
		// LinkedHashMap in the order these keys were listed.
		for(int i = 0;i < lineData.length;i++){
			dataMap.put(dataHeaderIndexMap.get(i), lineData[i]);
		}
	}

	/**
	 * Seeds every column with "" so that dataMap holds all columns in layout order before the
	 * first row is copied in.
	 */
	private void getHeaderDataMap() {
		String[] eachHeaderData = null;
		List<String> arrayList = new ArrayList<>();
		for(String headerKey : flatFileDataMap.keySet()){
			arrayList.add(headerKey);
		}
		eachHeaderData = new String[arrayList.size()];
		headerData = arrayList.toArray(eachHeaderData);
		for(int i=0;i < headerData.length;i++){
			dataHeaderIndexMap.put(i,headerData[i]);
			dataMap.put(headerData[i], "");
		}		
	}


	@Deprecated
	@Override
	public CsvWriter getCsvWriter() {
		return null;
	}

	@Deprecated
	@Override
	public XmlWriter getXmlWriter() {
		return null;
	}

}
