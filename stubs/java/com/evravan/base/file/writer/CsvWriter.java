/* Stand-in for the platform's CSV writer (com.evravan.base.file.writer.CsvWriter): named by file managers only, never written through by the module. */
package com.evravan.base.file.writer;

public abstract class CsvWriter extends FileWriter {
}
