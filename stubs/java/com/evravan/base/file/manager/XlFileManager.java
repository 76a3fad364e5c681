/*
 * Stand-in for the platform's Excel 97-2003 file manager (com.evravan.base.file.manager.XlFileManager):
 * reads the first sheet through POI (HSSF), each cell as the text Excel shows; see FileManager for
 * the rows it answers.
 */
package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public class XlFileManager extends FileManager {

	private final DataFormatter dataFormatter = new DataFormatter();
	private FormulaEvaluator formulaEvaluator;
	private Workbook workbook;
	private Iterator<Row> rows;

	protected Workbook openWorkbook(InputStream inputStream) throws IOException {
		return new HSSFWorkbook(inputStream);
	}

	@Override
	public void loadFile(InputStream inputStream) throws IOException, AppException {
		workbook = openWorkbook(inputStream);
		formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();
		rows = workbook.getSheetAt(0).rowIterator();
		headers = null;
	}

	@Override
	public boolean hasNext() throws IOException {
		boolean hasNext = rows.hasNext();
		if (!hasNext) {
			workbook.close();
		}
		return hasNext;
	}

	@Override
	public Map<String, Object> next() throws IOException {
		Row row = rows.next();
		int cellCount = Math.max(row.getLastCellNum(), headers == null ? 0 : headers.length);
		String[] values = new String[Math.max(cellCount, 0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = dataFormatter.formatCellValue(row.getCell(i), formulaEvaluator);
		}
		return toRow(values);
	}
}
