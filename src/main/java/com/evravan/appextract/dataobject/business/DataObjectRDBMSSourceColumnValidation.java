/*
 * Rejects a column list that contains duplicates: given the set of duplicated columns and the full
 * list, it raises one BusinessException with code "APP4_0082" that names each duplicate and how
 * often it occurs. An empty set returns without error.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.util.ExtractBusinessExceptionUtil;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  This class is used to validate the source column.
 *
 */
public class DataObjectRDBMSSourceColumnValidation extends DataObjectColumnValidation {
		
	public void validateDuplicateColumns(Set<DataObjectColumnVO> dataObjectColumnVODuplicateSet, List<DataObjectColumnVO> dataObjectColumnList) throws AppException, BusinessException
	{
		int count = 0;
		
		String duplicateColumnNameWithFrequency = "";
		String framedDuplicateColumnNameWithFrequency = "";
		
		DataObjectColumnVO duplicatedDataObjectColumnVO = null;
		
		ExtractBusinessExceptionUtil extractBusinessExceptionUtil = null;
		
		Iterator<DataObjectColumnVO> dataObjectColumnVOIterator = null;
		
		try
		{
			extractBusinessExceptionUtil = new ExtractBusinessExceptionUtil();
			
			if(!dataObjectColumnVODuplicateSet.isEmpty())
			{
				BusinessException businessException = null;
				
				dataObjectColumnVOIterator = dataObjectColumnVODuplicateSet.iterator();
				
				while(dataObjectColumnVOIterator.hasNext())
				{
					duplicatedDataObjectColumnVO = dataObjectColumnVOIterator.next(); 
					
					// Occurrences are counted with Collections.frequency, so they rest on
					// DataObjectColumnVO.equals. A column named A found three times in the list
					// yields "Native Column Name : A - Number of Occurences : 3". Entries are
					// joined with ",\n" in the set's iteration order.
					duplicateColumnNameWithFrequency = new StringBuilder("Native Column Name : ").append(duplicatedDataObjectColumnVO.getNativeColumnName()).
															append(" - Number of Occurences : ").append(Collections.frequency(dataObjectColumnList, duplicatedDataObjectColumnVO)).toString(); 
					
					if(count == 0)
					{
						framedDuplicateColumnNameWithFrequency = duplicateColumnNameWithFrequency;
					}
					else
					{
						framedDuplicateColumnNameWithFrequency = new StringBuilder(String.valueOf(framedDuplicateColumnNameWithFrequency)).append(",\n").append(duplicateColumnNameWithFrequency).toString();
					}
					
					count++;
				}
				
				businessException = extractBusinessExceptionUtil.formBusinessException("APP4_0082", framedDuplicateColumnNameWithFrequency);
				// Thrown inside the try, so the BusinessException catch below rethrows it
				// unchanged instead of wrapping it.
				throw businessException;
			}
		}
		catch (BusinessException businessException) 
		{
			throw businessException;
		}
		catch (AppException appException) 
		{
			throw appException;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "validateDuplicateColumns", exception.getMessage(),exception);
		}
	}
	
}
