/* Stand-in for the platform's AppLogger: appends timestamped lines to one log file. */
package com.evravan.appplatform.logs;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

public class AppLogger {

	private final PrintWriter writer;

	AppLogger(Path file) throws IOException {
		Files.createDirectories(file.getParent());
		writer = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND), true);
	}

	public synchronized void writeLine(String line) {
		writer.println(LocalDateTime.now() + " " + line);
	}

	public synchronized void close() {
		writer.close();
	}
}
