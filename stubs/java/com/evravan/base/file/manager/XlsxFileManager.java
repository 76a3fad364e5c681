/*
 * Stand-in for the platform's Excel 2007+ file manager (com.evravan.base.file.manager.XlsxFileManager):
 * as XlFileManager, through POI's XSSF.
 */
package com.evravan.base.file.manager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsxFileManager extends XlFileManager {

	@Override
	protected Workbook openWorkbook(InputStream inputStream) throws IOException {
		return new XSSFWorkbook(inputStream);
	}
}
