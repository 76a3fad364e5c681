/*
 * Writes a JPA entity source file for a database table. generateClass first reads the table's
 * column names and JDBC type codes through a SELECT on the table and stores them in columnTable in
 * query order. It then builds the source text with generateStringBuffer and writes it under the
 * module's src folder found by getPath. generateStringBuffer needs columnTable to be filled first
 * and rebuilds impBuffer on each call, adding an import the first time a column type needs one.
 * Class names come from changeNotation and field names from changePropertyNotation.
 */
package com.evravan.appextract.dataextract;

import com.evravan.base.db.DatabaseUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * Generates an entity class source file from the columns of a database table.
 */
public final class SourceGenerator {
	
	/**
	 * Lower-case column name mapped to the Java type name from getColumnType; filled by
	 * generateClass and read by generateStringBuffer.
	 */
	LinkedHashMap<String, String> columnTable = null;
	/**
	 * Import lines of the generated file, collected while columns are visited and placed before
	 * the class body at the end.
	 */
	StringBuffer impBuffer = null;
	
	public SourceGenerator() {
	}

	/**
	 * Columns must be loaded before the buffer is built, because generateStringBuffer iterates
	 * columnTable.
	 */
	private boolean generateClass(String tableName, String packageName) throws IOException {
		columnTable = getTableColumns(tableName);

		StringBuffer contentBuffer = generateStringBuffer(tableName, packageName);
		String path = getPath(packageName);
		System.out.println(path);
		
		File fPath = new File(path);
		if(!fPath.exists()) {
			// mkdir creates only the last directory, so the parent folders of path must already
			// exist for the FileWriter below to open.
			fPath.mkdir();
		}
		
		// drop the table prefix and the trailing character to get the entity name
		String[] spilittedValues=tableName.split("_");
		for(int i=1;i<spilittedValues.length;i++){
			if(i==1)
				tableName=spilittedValues[i];
			else
				tableName+="_"+spilittedValues[i];
			
		}
		// For "XTR_DE_JOINS" the loop leaves "DE_JOINS" and this step gives "DE_JOIN", so the file
		// becomes DeJoinEO.java.
		tableName=tableName.substring(0,tableName.length()-1);
		FileWriter fw = new FileWriter(path + "/" + changeNotation(tableName) + "EO.java");
		fw.write(contentBuffer.toString());
		fw.flush();
		fw.close();

		System.out.println("Code Generated");
		
		return true;
	}
	
	/**
	 * Queries the whole table only to read its ResultSetMetaData. If an exception occurs it is
	 * printed, and the method returns null or whatever columns were read before the failure;
	 * errors while closing are ignored.
	 */
	private LinkedHashMap<String, String> getTableColumns(String tableName) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		LinkedHashMap<String, String> columnTable = null;
		
		try {
			con = DatabaseUtilities.getDBConnection(1);
			String query = "SELECT * FROM " + tableName;
			pstmt = con.prepareStatement(query);
			rs = pstmt.executeQuery();
			rsmd = rs.getMetaData();
			columnTable = new LinkedHashMap<String, String>();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				columnTable.put(rsmd.getColumnName(i).toLowerCase(), getColumnType(rsmd.getColumnType(i)));
				System.out.println(rsmd.getColumnName(i) + " - " + rsmd.getColumnType(i) + " - " + getColumnType(rsmd.getColumnType(i)));
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		} finally {
			try {
				rs.close();
				pstmt.close();
				con.close();
			} catch (Exception ex) {
			}
		}
		
		return columnTable;
	}
	
	private StringBuffer generateStringBuffer(String tableName, String packageName) {
		StringBuffer contentBuffer = new StringBuffer();
		StringBuffer getSetBuffer = new StringBuffer();
		
		impBuffer = new StringBuffer();
		impBuffer.append("package " + packageName + ";\n\n");
		impBuffer.append("import javax.persistence.Table;\n");
		impBuffer.append("import javax.persistence.Entity;\n");
		impBuffer.append("import javax.persistence.Column;\n\n");

		impBuffer.append("import com.evravan.base.util.NonObfuscator;\n\n");
		
		contentBuffer.append("@Entity\n");
		contentBuffer.append("@Table(name=\"" + tableName.toUpperCase() + "\")\n");
		
		String[] spilittedValues=tableName.split("_");
		for(int i=1;i<spilittedValues.length;i++){
			if(i==1)
				tableName=spilittedValues[i];
			else
				tableName+="_"+spilittedValues[i];
			
		}
		tableName=tableName.substring(0,tableName.length()-1);
		
		System.out.println(tableName);
		
		contentBuffer.append("public final class " + changeNotation(tableName) + "EO implements NonObfuscator { \n\n");
		
		Iterator<String> colIterator = columnTable.keySet().iterator();
		
		String columnName = "";
		String columnType = "";
		
		while(colIterator.hasNext()) {
			columnName = colIterator.next().toLowerCase();
			columnType = columnTable.get(columnName);
			
			// The indexOf checks stop an import from being added twice when several columns share
			// a type.
			if (columnType.equals("Timestamp") && (impBuffer.indexOf("import java.sql.Timestamp") == -1)) {
				impBuffer.append("import java.sql.Timestamp;\n");
			}
			
			if (columnType.equals("Date") && (impBuffer.indexOf("import java.sql.Date") == -1)) {
				impBuffer.append("import java.sql.Date;\n");
			}
			
			if (columnType.equals("SQLXML") && (impBuffer.indexOf("import java.sql.SQLXML") == -1)) {
				impBuffer.append("import java.sql.SQLXML;\n");
			}
			
			if (columnType.equals("CLOB") && (impBuffer.indexOf("import oracle.sql.CLOB") == -1)) {
				impBuffer.append("import oracle.sql.CLOB;\n");
			}
			
			if (columnType.equals("BLOB") && (impBuffer.indexOf("import oracle.sql.BLOB") == -1)) {
				impBuffer.append("import oracle.sql.BLOB;\n");
			}
			
			// The semicolon in the search text matters: "import java.sql.Time" is a prefix of
			// "import java.sql.Timestamp", so without it an earlier Timestamp import would
			// suppress this one.
			if (columnType.equals("Time") && (impBuffer.indexOf("import java.sql.Time;") == -1)) {
				impBuffer.append("import java.sql.Time;\n");
			}
			
			if (columnType.equals("BigDecimal") && (impBuffer.indexOf("import java.math.BigDecimal") == -1)) {
				impBuffer.append("import java.math.BigDecimal;\n");
			}
			
			// For column "created_by" this gives field createdBy, accessors setCreatedBy and
			// getCreatedBy, and @Column(name="CREATED_BY").
			String pColName = changePropertyNotation(columnName);
			
			contentBuffer.append("\n\t@Column(name=\"" + columnName.toUpperCase() + "\")\n");
			contentBuffer.append("\tprivate " + columnType + " " + pColName + "; \n");
			
			columnName = changeNotation(columnName);
			
			getSetBuffer.append("\tpublic void set" + columnName + "(" + columnType + " " + pColName + ") {\n");
			getSetBuffer.append("\t\tthis." + pColName + " = " + pColName + ";\n");
			getSetBuffer.append("\t}\n\n");
			
			getSetBuffer.append("\tpublic " + columnType + " get" + columnName + "() {\n");
			getSetBuffer.append("\t\treturn this." + pColName + ";\n");
			getSetBuffer.append("\t}\n\n");
		}
		
		contentBuffer.insert(0, impBuffer.toString());
		contentBuffer.append("\n" + getSetBuffer.toString());
		contentBuffer.append("}");
		
		return contentBuffer;
	}
	
	/**
	 * Lower-cases the name, splits it on underscores and capitalises each part, so "de_joins"
	 * becomes "DeJoins"; a name without underscores only has its first letter raised.
	 */
	private String changeNotation(String propertyName) {
		String property = "";
		String newProperty = "";
		
		propertyName = propertyName.toLowerCase();
		
		if (propertyName.indexOf("_") != -1) {
			Pattern pattern = Pattern.compile("_");
			String[] propArr = pattern.split(propertyName);
			
			String[] splitParts = propArr;
			int length = propArr.length;
			
			for (int i=0;i<length;i++) {
				property = splitParts[i];
				newProperty = newProperty + property.substring(0, 1).toUpperCase() + property.substring(1);
			}
			
			property = newProperty;
		} else {
			property = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
		}
		
		return property;
	}
	
	/**
	 * Uses the same split, but the first part stays lower case: "created_by" becomes "createdBy",
	 * and a name without underscores is just lower-cased.
	 */
	private String changePropertyNotation(String propertyName) {
		String property = "";
		String newProperty = "";
		
		propertyName = propertyName.toLowerCase();
		
		if (propertyName.indexOf("_") != -1) {
			Pattern pattern = Pattern.compile("_");
			String[] propArr = pattern.split(propertyName);
			
			// i counts parts alongside j, so only the first part skips capitalisation.
			int i = 0;
			String[] splitParts = propArr;
			int length = propArr.length;
			
			for (int j=0;j<length;j++) {
				property = splitParts[j];
				
				if (i == 0) {
					newProperty = newProperty + property;
				} else {
					newProperty = newProperty + property.substring(0, 1).toUpperCase() + property.substring(1);
				}
				
				i = i + 1;
			}
			
			property = newProperty;
		} else {
			property = propertyName.toLowerCase();
		}
		
		return property;
	}
	
	/**
	 * The third package segment names the module directory; for "com.evravan.appextract..." that
	 * is "appextract". It is looked up among the folders in the working directory. If none
	 * matches, path stays empty and the result starts with "/src/".
	 */
	private String getPath(String packageName) {
		// Dots are swapped for '#' before splitting because String.split takes a regex, in which
		// '.' would match any character.
		packageName = packageName.replace(".", "#");
		
		String moduleName = packageName.split("#")[2];
		
		String workingDir = System.getProperty("user.dir");
		File[] filesList = new File(workingDir).listFiles();
		String path = "";
		
		for (File sfile : filesList) {
			if (sfile.isDirectory()) {
				System.out.println("Directory: " + sfile.getName());
				
				if (sfile.getName().equals(moduleName)) {
					path = sfile.getAbsolutePath();
					break;
				}
			}
		}
		
		// Backslashes become slashes, so the result uses '/' throughout;
		// "com.evravan.appextract.dataextract.entity" ends as
		// ".../appextract/src/com/evravan/appextract/dataextract/entity".
		path = path.replace("\\", "/");
		path = path + "/src/" + packageName.replace("#", "/");
		
		System.out.println(moduleName + " - " + workingDir + " - " + path);
		
		return path;
	}
	
	/**
	 * Maps a code from ResultSetMetaData.getColumnType to the type name written into the generated
	 * field. Several codes share a name (2, 4 and 5 all give "int"), and a code not listed gives
	 * an empty string.
	 */
	private String getColumnType(int typeNumber) {
		String type = "";
        switch (typeNumber) {
        	case  0 : type = "null"; break;
        	case  1 : type = "char"; break;
            case  2 : type = "int"; break;//NUMBER
            case  3 : type = "BigDecimal"; break;
            case -5 : type = "long"; break;
            case  8 : type = "double"; break;
            case  4 : type = "int"; break;
            case  5 : type = "int"; break;
            case 12 : type = "String"; break;
            case 91 : type = "Date"; break;
            case 92 : type = "Time"; break;
            case 93 : type = "Timestamp"; break;
            case 2004 : type = "BLOB"; break;
            case 2005 : type = "CLOB"; break;
            case 2007 : type = "SQLXML"; break;
            case 2009 : type = "SQLXML"; break;
            default : break;
        }
        return type;
	}
	
	/**
	 * Generates DeJoinEO.java for table XTR_DE_JOINS in the entity package.
	 */
	public static void main(String[] args) throws Exception {
		SourceGenerator generator = new SourceGenerator();
		generator.generateClass("XTR_DE_JOINS", "com.evravan.appextract.dataextract.entity");
	}
	
}
