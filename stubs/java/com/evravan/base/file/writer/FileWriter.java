/* Stand-in for the platform's file writer type (com.evravan.base.file.writer.FileWriter): the module only names it as the type file managers answer for writing, and never writes through it. */
package com.evravan.base.file.writer;

public abstract class FileWriter {
}
