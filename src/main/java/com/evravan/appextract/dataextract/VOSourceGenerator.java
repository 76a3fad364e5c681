/*
 * Writes a serializable value-object source file whose fields mirror the declared fields of the
 * DataExtractJoinEO class, which is loaded by name through reflection. generateClass fills
 * propertyTable from those fields, builds the text with generateStringBuffer and writes it as the
 * VO file under the module folder found by getPath. Each field keeps the entity's field name, is
 * tagged with @EntityProperty carrying that name, and gets a setter and getter named from it with
 * the first letter capitalised. Type names are shortened by getDataType, and each needed import is
 * added once.
 */
package com.evravan.appextract.dataextract;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Generates a value object class source file from the fields of the DataExtractJoinEO entity.
 */
public final class VOSourceGenerator {
	
	/**
	 * Field name mapped to the Class.toString() text of its type, such as "class
	 * java.lang.String", or just "int" for a primitive.
	 */
	LinkedHashMap<String, String> propertyTable = null;
	StringBuffer impBuffer = null;
	
	public VOSourceGenerator() {
	}

	/**
	 * For pageName "DataExtractJoin" both the file and the class are named DataExtractJoinVO.
	 */
	private boolean generateClass(String pageName, String packageName) throws IOException, SecurityException, ClassNotFoundException {
		propertyTable = getPropertyNames();

		StringBuffer contentBuffer = generateStringBuffer(pageName, packageName);
		String path = getPath(packageName);
		System.out.println(path);
		
		File fPath = new File(path);
		if(!fPath.exists()) {
			fPath.mkdir();
		}
		
		FileWriter fw = new FileWriter(path + "/" + changeNotation(pageName) + "VO.java");
		fw.write(contentBuffer.toString());
		fw.flush();
		fw.close();

		System.out.println("Code Generated");
		
		return true;
	}
	
	private LinkedHashMap<String, String> getPropertyNames() throws SecurityException, ClassNotFoundException {
		// getDeclaredFields includes private and static fields and returns them in no guaranteed
		// order, so the generated field order can differ from the entity's source order.
		Field[] fieldList = Class.forName("com.evravan.appextract.dataextract.entity.DataExtractJoinEO").getDeclaredFields();
		LinkedHashMap<String, String> propertyTable = new LinkedHashMap<String, String>();
		
		if (fieldList != null && fieldList.length > 0) {
			for (int i=0;i<fieldList.length;i++) {
				propertyTable.put(fieldList[i].getName(), fieldList[i].getType().toString());
			}
		}
		
		return propertyTable;
	}
	
	private StringBuffer generateStringBuffer(String pageName, String packageName) {
		StringBuffer contentBuffer = new StringBuffer();
		StringBuffer getSetBuffer = new StringBuffer();
		
		impBuffer = new StringBuffer();
		impBuffer.append("package " + packageName + ";\n\n");
		impBuffer.append("import com.evravan.base.annotation.EntityProperty;\n\n");
		impBuffer.append("import java.io.Serializable;\n\n");
		
		contentBuffer.append("\npublic final class " + changeNotation(pageName) + "VO" + " implements Serializable { \n\n");
		// serialVersionUID is the current time in milliseconds, so each run writes a different
		// value.
		contentBuffer.append("\tprivate static final long serialVersionUID = " + (new Date().getTime()) + "L;\n");
		
		Iterator<String> propIter = propertyTable.keySet().iterator();
		
		String propName = "";
		String propType = "";
		
		while (propIter.hasNext()) {
			propName 	= propIter.next();
			propType	= propertyTable.get(propName);
			propType	= getDataType(propType);
			
			if (propType.equals("Timestamp") && (impBuffer.indexOf("import java.sql.Timestamp") == -1)) {
				impBuffer.append("import java.sql.Timestamp;\n");
			}
			
			if (propType.equals("Date") && (impBuffer.indexOf("import java.sql.Date") == -1)) {
				impBuffer.append("import java.sql.Date;\n\n");
			}
			
			// AppNumber is a project type, so its fields need this import from
			// com.evravan.base.type.
			if (propType.equals("AppNumber") && (impBuffer.indexOf("import com.evravan.base.type.AppNumber") == -1)) {
				impBuffer.append("import com.evravan.base.type.AppNumber;\n\n");
			}
			
			// The original field name is kept for the field, the annotation value and the
			// parameter; only the accessor suffix is capitalised, so "joinId" gives setJoinId and
			// getJoinId.
			String pColName = propName;
			propName = changePropertyNotation(propName);
			contentBuffer.append("\n\t@EntityProperty(columnName=\"" + pColName + "\")\n");
			contentBuffer.append("\tprivate " + propType + " " + pColName + "; \n\n");
			
			getSetBuffer.append("\tpublic void set" + propName + "(" + propType + " " + pColName + ") {\n");
			getSetBuffer.append("\t\tthis." + pColName + " = " + pColName + ";\n");
			getSetBuffer.append("\t}\n\n");
			
			getSetBuffer.append("\tpublic " + propType + " get" + propName + "() {\n");
			getSetBuffer.append("\t\treturn this." + pColName + ";\n");
			getSetBuffer.append("\t}\n\n");
		}
		
		// The imports go in front only now, after every field has had the chance to add one.
		contentBuffer.insert(0, impBuffer.toString());
		contentBuffer.append("\n" + getSetBuffer.toString());
		contentBuffer.append("}");
		
		return contentBuffer;
	}
	
	/**
	 * Upper-cases only the first character and leaves the rest as it is, so "dataExtractJoin"
	 * becomes "DataExtractJoin".
	 */
	private String changeNotation(String propertyName) {
		String property = "";
		
		property = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
		
		return property;
	}
	
	/**
	 * Works the same way as changeNotation: "joinType" becomes "JoinType", which then serves as
	 * the accessor suffix.
	 */
	private String changePropertyNotation(String propertyName) {
		String property = "";
		
		property = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
		
		return property;
	}
	
	/**
	 * Takes the third package segment as a folder name in user.dir and appends "/src/" and the
	 * package path with '/' separators.
	 */
	private String getPath(String packageName) {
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
		
		path = path.replace("\\", "/");
		path = path + "/src/" + packageName.replace("#", "/");
		
		System.out.println(moduleName + " - " + workingDir + " - " + path);
		
		return path;
	}
	
	/**
	 * Turns Class.toString() text into the simple name used in the generated code, so "class
	 * java.sql.Timestamp" becomes "Timestamp".
	 */
	private String getDataType(String type) {
		// Any unknown type string comes back unchanged.
		switch (type) {
		case "class java.lang.String":
			type = "String";
			break;
		case "class com.evravan.base.type.AppNumber":
			type = "AppNumber";
			break;
		case "class java.sql.Timestamp":
			type = "Timestamp";
			break;
		case "class java.sql.Date":
			type = "Date";
			break;
		}
		
		return type;
	}

	/**
	 * Generates DataExtractJoinVO.java in the vo package.
	 */
	public static void main(String[] args) throws Exception {
		VOSourceGenerator generator = new VOSourceGenerator();
		generator.generateClass("DataExtractJoin", "com.evravan.appextract.dataextract.vo");
	}
	
}
