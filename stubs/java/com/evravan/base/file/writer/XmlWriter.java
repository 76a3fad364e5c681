/* Stand-in for the platform's XML writer (com.evravan.base.file.writer.XmlWriter): named by file managers only, never written through by the module. */
package com.evravan.base.file.writer;

public abstract class XmlWriter extends FileWriter {
}
