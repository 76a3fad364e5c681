/*
 * Appends the size suffix for a column's data type to a create or alter script being built, with
 * one method for Oracle and one for PostgreSQL. Each method appends to and returns the same
 * StringBuffer, so calls can chain. A data length that is not an integer makes Integer.parseInt
 * fail, and that failure is wrapped in an AppException.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;

/**
 * Frames the column size part of create or alter scripts.
 *
 */
public class DataObjectRDBMSScriptSyntax {

	/**
	 * Numeric types get "(precision,scale)" only for precision 1 to 38; precision 0, or 39 and
	 * above, appends nothing. Other types with a positive length get "(length)" capped at 4000,
	 * except the large-object, XML, URI and date types. For example, VARCHAR2 with length 5000
	 * gives "(4000)", length 200 gives "(200)", and DATE with length 7 gives nothing. A zero
	 * length on VARCHAR2, NVARCHAR2, VARCHAR or NCHAR gets "(4000)", and a negative length appends
	 * nothing.
	 */
	public StringBuffer frameOracleColumnSize(StringBuffer createOrAlterQuery, DataObjectColumnVO dataObjectColumnVO, String dataType) throws AppException {
		boolean doesNotInCLOBorBLOB = false;
		boolean doesDate = false;
		
		int dataLength = 0;
		int scale = 0;
		int precision = 0;
		
		try 
		{
			if(dataType.equals("NUMBER") || dataType.equals("NUMERIC"))
			{
				precision = dataObjectColumnVO.getPrecision();
				scale = dataObjectColumnVO.getScale();
				
				if(precision > 0 && precision < 39)
				{
					createOrAlterQuery.append(new StringBuilder("(").append(precision).append(",").append(scale).append(")").toString());
				}
			}
			else if(Integer.parseInt(dataObjectColumnVO.getDataLength()) > 0)
			{
				doesNotInCLOBorBLOB = !dataType.equals("CLOB") && !dataType.equalsIgnoreCase("BLOB") && !dataType.equalsIgnoreCase("BFILE") &&
										!dataType.equalsIgnoreCase("XMLType") && !dataType.equalsIgnoreCase("UriType") && !dataType.equalsIgnoreCase("NCLOB");
				doesDate = dataType.equals("DATE") || dataType.equals("TIMESTAMP"); /** Data length is skipped for date types. */
				
				if(doesNotInCLOBorBLOB && !doesDate)
				{
					dataLength = Integer.parseInt(dataObjectColumnVO.getDataLength());
					dataLength = dataLength > 4000 ? 4000 : dataLength; //Cap the data length at 4000.
					createOrAlterQuery.append(new StringBuilder("(").append(dataLength).append(")").toString());
				}
			}
			else if(Integer.parseInt(dataObjectColumnVO.getDataLength()) == 0 && (dataType.equals("VARCHAR2") || dataType.equals("NVARCHAR2") ||
					dataType.equals("VARCHAR") || dataType.equals("NCHAR"))) 
			{
				createOrAlterQuery.append("(4000)"); //Default data length value.
			}
			
			return createOrAlterQuery;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "frameOracleColumnSize", exception.getMessage(),exception);
		}
	}
	
	/**
	 * Other types with a positive length get "(length)" with no cap, except BYTEA, TEXT, the date
	 * and timestamp types, INTEGER, BIGINT, SMALLINT and BOOLEAN. For example, VARCHAR with length
	 * 6000 gives "(6000)" and INTEGER with length 4 gives nothing. Only VARCHAR receives the
	 * "(4000)" default for a zero length; a negative length appends nothing.
	 */
	public StringBuffer framePostgreSQLColumnSize(StringBuffer createOrAlterQuery, DataObjectColumnVO dataObjectColumnVO, String dataType) throws AppException {
		boolean doesNotInBYTEAorTEXT = false;
		boolean doesDate = false;
		
		int dataLength = 0;
		int scale = 0;
		int precision = 0;
		
		try 
		{
			if(dataType.equalsIgnoreCase("NUMERIC") || dataType.equalsIgnoreCase("DECIMAL") || dataType.equalsIgnoreCase("DOUBLE PRECISION"))
			{
				precision = dataObjectColumnVO.getPrecision();
				scale = dataObjectColumnVO.getScale();
				
				if(precision > 0 && !dataType.equalsIgnoreCase("DOUBLE PRECISION"))
				{
					// A NUMERIC with precision 10 and scale 2 gives "(10, 2)". This branch also
					// covers DOUBLE PRECISION, which takes no suffix.
					createOrAlterQuery.append(new StringBuilder("(").append(precision).append(", ").append(scale).append(")").toString());
				}
			}
			else if(Integer.parseInt(dataObjectColumnVO.getDataLength()) > 0)
			{
				doesNotInBYTEAorTEXT = !dataType.equalsIgnoreCase("BYTEA") && !dataType.equalsIgnoreCase("TEXT");
				doesDate = dataType.equalsIgnoreCase("DATE") || dataType.equalsIgnoreCase("TIMESTAMP") || dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE");
				
				if(doesNotInBYTEAorTEXT && !doesDate && !dataType.equalsIgnoreCase("INTEGER") && !dataType.equalsIgnoreCase("BIGINT") && !dataType.equalsIgnoreCase("SMALLINT") && !dataType.equalsIgnoreCase("BOOLEAN"))
				{
					dataLength = Integer.parseInt(dataObjectColumnVO.getDataLength());
					createOrAlterQuery.append(new StringBuilder("(").append(dataLength).append(")").toString());
				}
			}
			else if(Integer.parseInt(dataObjectColumnVO.getDataLength()) == 0 && dataType.equalsIgnoreCase("VARCHAR")) 
			{
				createOrAlterQuery.append("(4000)"); //Default data length value.
			}
			
			return createOrAlterQuery;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "framePostgreSQLColumnSize", exception.getMessage(),exception);
		}
	}
	
}
