/*
 * Turns spreadsheet content, given as bytes or as a file path, into a row-by-row AppResultSet
 * backed by an XlsxFileManager. The path overload reads the whole file into memory and hands the
 * bytes to the byte overload. getMultipleXLSXResultSet runs the byte overload once per list entry
 * and bundles the results with an organization id. Every failure, including a failed stream close,
 * reaches the caller as an AppException.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.XlsxFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class XLSXExtract {
	
	public AppResultSet execute(byte[] byteArray) throws AppException {
		InputStream inputStream = null;
		XLSXResultSet xlsxResultSet = null;
		XlsxFileManager xlsxFileManager = null;
		       
		try{
			xlsxFileManager = new XlsxFileManager();
			// The manager is loaded before it is attached, so the result set's first next or
			// getMetaData call reads from already loaded content.
			xlsxFileManager.loadFile(byteArray);
			xlsxResultSet = new XLSXResultSet();
			xlsxResultSet.setXlsxFileManager(xlsxFileManager);	
		}catch(Exception exception){
			throw new AppException(Class.class.getName(),"execute",exception.getMessage(),exception);
		}finally{
			try{
				if(inputStream != null){
					inputStream.close();
				}				
			}catch(Exception exception){
				throw new AppException(Class.class.getName(),"execute",exception.getMessage(),exception);
			}
		}
		// With no exception this is always a fresh XLSXResultSet, never null.
		return xlsxResultSet;
	}

	
	public AppResultSet execute(String filePath) throws AppException{
		FileInputStream fileInputStream = null;	     
		File file = null;
		XLSXResultSet xlsxResultSet = null;
		       
		try{
			file = new File(filePath);							
			fileInputStream = new FileInputStream(file);		
			// toByteArray reads the stream to its end, so the whole file sits in memory; the
			// stream is closed in the finally block whether or not this succeeds.
			byte[] byteArray = IOUtils.toByteArray(fileInputStream);
			// The cast holds because the byte overload only ever builds an XLSXResultSet.
			xlsxResultSet = (XLSXResultSet) execute(byteArray);			
		}catch(Exception exception){
			// A missing or unreadable path surfaces here as the wrapped FileNotFoundException.
			throw new AppException(Class.class.getName(),"execute",exception.getMessage(),exception);
		}finally{
			try{
				if(fileInputStream!= null){
					fileInputStream.close();
				}				
			}catch(Exception exception){
				throw new AppException(Class.class.getName(),"execute",exception.getMessage(),exception);
			}
		}
		return xlsxResultSet;
	}
	
	public AppResultSet getMultipleXLSXResultSet(List<byte[]> byteArrayList,int orgId) throws AppException{
		AppResultSet appResultSet = null;
		MultipleXLSXResultSet multipleXLSXResultSet = null;
		List<AppResultSet> appResultSetList = null;
		byte[] fileDataByte = null;
		
		try{
			appResultSetList = new ArrayList<AppResultSet>();
			
			// A null list throws inside the try and is wrapped as an AppException.
			for(int index = 0; index< byteArrayList.size() ; index++){
				fileDataByte = byteArrayList.get(index);				
				appResultSet = this.execute(fileDataByte);
				if(appResultSet != null){
					appResultSetList.add(appResultSet);
				}
			}
			
			// An empty input list leaves the bundle unset, so the method returns null rather than
			// an empty bundle.
			if(appResultSetList != null && appResultSetList.size() > 0){
				multipleXLSXResultSet = new MultipleXLSXResultSet();
				multipleXLSXResultSet.setOrgId(orgId);
				multipleXLSXResultSet.setAppResultSetList(appResultSetList);
			}
		}catch(Exception exception){
			throw new AppException("XLSXExtract","getMultipleXLSXResultSet",exception.getMessage(),exception);
		}
		return multipleXLSXResultSet;
	}	
	
}
