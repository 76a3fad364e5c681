/*
 * Stand-in for the platform's CSV file manager (com.evravan.base.file.manager.CsvFileManager): reads
 * delimited text through opencsv; see FileManager for the rows it answers.
 */
package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class CsvFileManager extends FileManager {

	private char separator = ',';
	private char quoteChar = '"';
	private CSVReader reader;
	private String[] line;

	/** Only the first character of each counts; an escape such as \t is read as the character it names. */
	public void setDelimiters(String delimitedBy, String enclosedBy) {
		separator = StringEscapeUtils.unescapeJava(delimitedBy).charAt(0);
		quoteChar = StringEscapeUtils.unescapeJava(enclosedBy).charAt(0);
	}

	@Override
	public void loadFile(InputStream inputStream) throws IOException, AppException {
		reader = new CSVReaderBuilder(new InputStreamReader(inputStream, StandardCharsets.UTF_8))
				.withCSVParser(new CSVParserBuilder().withSeparator(separator).withQuoteChar(quoteChar).build())
				.build();
		headers = null;
		line = null;
	}

	@Override
	public boolean hasNext() throws IOException {
		if (line == null) {
			try {
				line = reader.readNext();
			} catch (CsvValidationException csvValidationException) {
				throw new IOException(csvValidationException);
			}
			if (line == null) {
				reader.close();
			}
		}
		return line != null;
	}

	@Override
	public Map<String, Object> next() throws IOException {
		if (!hasNext()) {
			return null;
		}
		Map<String, Object> row = toRow(line);
		line = null;
		return row;
	}
}
