/*
 * Exposes spreadsheet rows through the AppResultSet contract, holding each row as a map from
 * column label to cell value. loopIndex is shared between next and getXlsxResultSetMetaData:
 * whichever runs first while it is zero consumes the label row and builds the metadata. After
 * that, next reads plain data rows. The file manager must be set before either call. dataHashMap
 * holds the current row that getObject reads.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.XlsxFileManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class XLSXResultSet implements AppResultSet{
	
	/**
	 * Only whether this is zero matters; any value above zero means the label row has already been
	 * consumed.
	 */
	int loopIndex = 0;
	private HashMap<String,Object> dataHashMap = null;
	private XLSXResultSetMetaData xlsxResultSetMetaData = null;
	private XlsxFileManager xlsxFileManager = null;
	
	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		// A fresh map on every call means that once next returns false, getObject yields null for
		// every label instead of the previous row's values.
		dataHashMap = new LinkedHashMap<String,Object>();
		
		try{
			if(xlsxFileManager.hasNext()){
				hasNextRecord = true;
				// Unless getMetaData read the label row already, the first call consumes it and reads
				// the first data row, so one call advances the manager two rows.
				if(loopIndex == 0){
					// the first row holds the column labels
					dataHashMap = (HashMap<String,Object>) this.xlsxFileManager.next();
					xlsxResultSetMetaData = new XLSXResultSetMetaData(dataHashMap);
					// A sheet with only a label row makes the first call return false while the
					// metadata is still built.
					hasNextRecord = xlsxFileManager.hasNext();
					if(hasNextRecord){
						dataHashMap = (HashMap<String,Object>) this.xlsxFileManager.next();
					}
				} else {
					dataHashMap = (HashMap<String,Object>) this.xlsxFileManager.next();
				}
				loopIndex++;
			}				
		}catch(Exception exception){
			// A manager that was never set fails here as a wrapped NullPointerException.
			throw new AppException(this.getClass().getName(),"next",exception.getMessage(),exception);
		}	
		return hasNextRecord;
	}
	
	@Override
	public boolean close(int organizationId) throws AppException {		
		// The organization id is ignored and the result is always false.
		return false;
	}

	@Override
	public void closeDbConnection() throws AppException {
		
	}
	
	@Override
	public Object getObject(String columnLabel) throws AppException {		
		try{
			// Before the first next the map is null, so this throws and is wrapped; an unknown
			// label returns null.
			return dataHashMap.get(columnLabel);
		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"getObject",exception.getMessage(),exception);
		}		
	}
	@Override
	public AppResultSetMetaData getMetaData() throws AppException {		
		// Calling this before next consumes the label row, so the following first next reads just
		// one data row.
		return getXlsxResultSetMetaData();
	}
	
	public HashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}
	
	public void setDataHashMap(HashMap<String, Object> dataHashMap) {
		this.dataHashMap = dataHashMap;
	}
	
	/**
	 * Asked for before the first next, the label row is read here.
	 */
	public XLSXResultSetMetaData getXlsxResultSetMetaData() throws AppException {
		try {
			// With no manager, or an empty sheet, nothing is read and the metadata stays null.
			if (loopIndex == 0 && xlsxFileManager != null && xlsxFileManager.hasNext()) {
				xlsxResultSetMetaData = new XLSXResultSetMetaData(xlsxFileManager.next());
				loopIndex++;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getXlsxResultSetMetaData", exception.getMessage(), exception);
		}
		return xlsxResultSetMetaData;
	}
	
	public void setXlsxResultSetMetaData(XLSXResultSetMetaData xlsxResultSetMetaData) {
		this.xlsxResultSetMetaData = xlsxResultSetMetaData;
	}
	
	public XlsxFileManager getXlsxFileManager() {
		return xlsxFileManager;
	}
	
	public void setXlsxFileManager(XlsxFileManager xlsxFileManager) {
		this.xlsxFileManager = xlsxFileManager;
	}

	
	
}
