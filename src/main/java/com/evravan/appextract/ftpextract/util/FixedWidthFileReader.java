/*
 * Splits the lines of a text stream into column strings, using an ordered map whose values hold
 * each column's 1-based start and end positions. Each readNext call handles one line and can drop
 * the final line as a footer.
 */
package com.evravan.appextract.ftpextract.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FixedWidthFileReader {

	private boolean hasFooter = false;
	/**
	 * Scratch values, overwritten for each column of each line.
	 */
	private int startPosition;
	private int endPosition;
	private String line ;
	private BufferedReader bufferedReader;
	private LinkedHashMap<String, String> dataMap = null;
	
	public void setHasFooter(final boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public FixedWidthFileReader(final Reader reader, final LinkedHashMap<String, String> dataMap) { 
		bufferedReader = new BufferedReader(reader);
		this.dataMap = dataMap;
	}

	public List<String> readAll() throws IOException {
		List<String> addElements = new ArrayList<>();
		// Consumes the rest of the stream as raw lines, with no column splitting and no footer
		// handling.
		while (( line = bufferedReader.readLine()) != null) {
			addElements.add(line);
		}
		return addElements;
	}

	public String[] readNext() throws IOException {
		String eachLine = getNextLines();
		if(eachLine == null){
			return null;
		}
		// With a footer, the last line of the file is skipped
		if (isClosed() && hasFooter) {
			return null;
		}
		List<String> arrayList = new ArrayList<>();
		// Each value holds the 1-based "start##end" positions of a column
		for (String values : dataMap.values()) {
			String[] position = values.split("##");
			startPosition = Integer.valueOf(position[0]);
			endPosition = Integer.valueOf(position[1]);
			// Example: "5##10" on "ABCDEFG" (length 7) clamps the end to 7 and yields "EFG".
			if(endPosition > eachLine.length()) {
				int extraLength = endPosition - eachLine.length();
				endPosition = endPosition - extraLength;
			}
			// "3##5" on "ABCDEFG" gives substring(2,5) = "CDE"; a start past the clamped end, such
			// as "9##12" on a 7-character line, gives "".
			String eachLineData = startPosition - 1 <= endPosition
					? eachLine.substring(startPosition - 1, endPosition) : "";
			arrayList.add(eachLineData);
		}
		String[] eachColumnData = new String[arrayList.size()];
		return arrayList.toArray(eachColumnData);
	}

	public String getNextLines() throws IOException {
		// The end of input is judged by ready(): when no input is available without blocking, the
		// stream counts as ended.
		if (isClosed()) {
			return null;
		}
		String eachLine = bufferedReader.readLine();
		return eachLine;
	}

	private boolean isClosed() throws IOException {
		return !bufferedReader.ready();
	}

	public void close() throws IOException {
		bufferedReader.close();
	}

}
