/*
 * Test-runs data object SQL against a source database after stripping or neutralising the
 * application's placeholders. replaceUserInputParameter turns each bracketed user input parameter
 * into NULL and drops braces and the user input filter marker. executeQuery removes both filter
 * markers, binds time filter tokens to a timestamp and executes the statement. It reports any
 * failure as a BusinessException carrying a compilation-failed message.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.business.DataObjectUserInputFilter;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import org.hibernate.Session;

public class DataObjectCompilerDAO {
	
	/**
	 * This method is to check the query has proper syntax
	 * @param sourceConnection
	 * @param executableQuery
	 * @param lastModifiedDate
	 * @throws AppException
	 * @throws BusinessException
	 */
	public void executeQuery(Connection sourceConnection, String executableQuery, Timestamp lastModifiedDate) throws AppException, BusinessException {
		int indexValue = 0;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;

		try {
			// Both filter markers are removed outright, so the query is checked without any
			// runtime filter text.
			executableQuery = executableQuery.replace("##DO_FILTER##", "");
			executableQuery = executableQuery.replace("##USER$INPUT$FILTER##", "");
			// Each {TF} token, in any case, becomes a bind marker. When lastModifiedDate is non-null
			// it is bound to every marker, or to the single "?" of an incremental table query.
			int timeFilterCount = StringUtils.countMatches(executableQuery.toUpperCase(), "{TF}");
			executableQuery = executableQuery.replaceAll("(?i)\\{TF\\}", "?");
			preparedStatement = sourceConnection.prepareStatement(executableQuery);
			// The do-while binds index 1 even when no {TF} appears. With two tokens it binds
			// indices 1 and 2, both to lastModifiedDate.
			if (lastModifiedDate != null) {
				do {
					indexValue++;
					preparedStatement.setTimestamp(indexValue, lastModifiedDate);
				} while (indexValue < timeFilterCount);
			}
			// The result set is never read. Running the statement is what shows that the SQL
			// parses and that the objects it names exist.
			resultSet = preparedStatement.executeQuery();
		} catch (Exception exception) {
			// Any exception, including one from a null query string, becomes a BusinessException.
			// Code APP4_0023 carries the driver message as its argument, and the separate message
			// key supplies the general compilation-failed text.
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();
			
			messageVO = new MessageVO();
			messageVO.setCode("APP4_0023");
			messageVO.setType(MessageType.ERROR);
			messageVO.setArg1(exception.getMessage());
			messageVOList.add(messageVO);
			businessException.setMessageVOList(messageVOList);
			
			messageVO = new MessageVO();
			messageVO.setMessage("key.message.CompilationFailed");
			messageVO.setType(MessageType.ERROR);
			businessException.setMessageVO(messageVO);
			
			throw businessException;
		} finally {
			try {
				// The connection is passed as null, so only the statement and result set are
				// closed and the caller keeps ownership of sourceConnection.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "validateQuery", exception.getMessage(), exception);
			}
		}
	}

	
	/**
	 * This method will replace User Input Parameter into SQL
	 * 
	 * @param executableQuery
	 * @param dataObjectId
	 * @param session
	 * @throws AppException
	 * @throws BusinessException
	 */
	
	public String replaceUserInputParameter(String executableQuery, int dataObjectId,Session session) throws AppException, BusinessException {
		HashMap<Integer, String> inputParameterHashMap = null;
		String[] rawInputParameterElements = null;
		String inputParameter = null;
		String columnName = null;
		SQLExtractExecutor sqlExtractExecutor = null;
		List<DataObjectUserInputParameterVO> dataObjectUserInputparameterVOList = null;
		DataObjectUserInputFilter dataObjectUserInputFilter=null;
		try {
			sqlExtractExecutor = new SQLExtractExecutor();
			dataObjectUserInputFilter=new DataObjectUserInputFilter();
			dataObjectUserInputparameterVOList = dataObjectUserInputFilter.getUserInputParameterList(dataObjectId,session);
			// When the data object has no user input parameters, the query is returned untouched,
			// braces and filter marker included.
			if (dataObjectUserInputparameterVOList != null && dataObjectUserInputparameterVOList.size() > 0) {
				inputParameterHashMap = sqlExtractExecutor.getInputParameters(executableQuery);
				if (inputParameterHashMap != null) {
					for (Map.Entry<Integer, String> entry : inputParameterHashMap.entrySet()) {
						inputParameter = entry.getValue();
						// Each parameter text must contain a colon. Without one, index 1 is out of
						// range and the call fails as AppException.
						rawInputParameterElements = inputParameter.split(":");
						columnName = rawInputParameterElements[1];
						// Every parameter becomes NULL, so the query parses whatever its type, e.g. "[x:AMOUNT]".
						executableQuery=executableQuery.replace("["+inputParameter+"]", "NULL");
					}
					// Braces are removed from the whole query text, not only around the parameters
					// just replaced.
					executableQuery = executableQuery.replaceAll("\\{", "");
					executableQuery = executableQuery.replaceAll("\\}", "");
					
				}
				executableQuery = executableQuery.replace("##USER$INPUT$FILTER##", "");
			}
		}catch(AppException appException){
			throw appException;
		
		} catch (Exception exception) {
			throw new AppException("DataExtractCompiler", "replaceUserInputParameter", exception.getMessage(), exception);
		}
		return executableQuery;
	}


}
