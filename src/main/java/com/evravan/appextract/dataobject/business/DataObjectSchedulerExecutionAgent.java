/*
 * Runs a data object as a scheduled job. It creates a DataObjectExecutor, initializes it with the
 * job's identifiers, turns the JSON of user inputs into ParameterVO entries keyed by their JSON
 * names, and starts the executor asynchronously, returning the execution id that executeAsAsync
 * reports. Progress goes to a logger keyed by the caller execution id, which is closed in the
 * finally block if it was created.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appscheduler.contract.ScheduledJobContract;
import com.evravan.core.contract.Executable;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DataObjectSchedulerExecutionAgent implements ScheduledJobContract {


	public int executeScheduledJob(String userInputJson, int orgId, int userId, int executableId, int callerExecutionId, String callerObjectType, UserProfileVO userProfileVO, String sprintName) throws AppException{
		
	LinkedHashMap<String, ParameterVO> userInputParamMap = null;
		
	Executable executable = null;
	
	int executionId = 0;
	
	JSONObject jsonObject = null;
	
	ParameterVO parameterVO = null;
	
	String loggerUniqueKey = "";
	
	AppLogger schedulerExecutionLogger = null;
	
		try {
			
			executable = new DataObjectExecutor();
			
			System.out.println(" Initiated scheduled job for data object");
			
			// Caller execution 15 logs under "SCH_EXEC_LOG_15". The logger takes organization and
			// user from userProfileVO, not from the orgId and userId arguments.
			loggerUniqueKey = new StringBuilder("SCH_EXEC_LOG_").append(callerExecutionId).toString();

			schedulerExecutionLogger = AppLoggerFactory.getLogger(userProfileVO.getOrgId(), userProfileVO.getUserId(), loggerUniqueKey, null);
			
			schedulerExecutionLogger.writeLine("Initializing the Executable interface of dataObject");
			
			//Initializing the Executable interface
			executable.initialize(userId,executableId,callerExecutionId,callerObjectType,orgId, sprintName);
			
			userInputParamMap = new LinkedHashMap<String, ParameterVO>();

			// An empty object "{}" yields an empty map. Each value must itself be a JSON object,
			// since getJSONObject throws otherwise; that error, like a null or malformed
			// userInputJson, is wrapped in an AppException.
			jsonObject = new JSONObject(userInputJson);
			
			if (jsonObject.length() > 0) 
			{
				Iterator<?> keys = jsonObject.keys();
				while (keys.hasNext()) 
				{
					String key = (String) keys.next();
					Object value = jsonObject.getJSONObject(key);

					parameterVO = (ParameterVO) new JSONUtils(userProfileVO).jsonToObject(value.toString(), ParameterVO.class);
					userInputParamMap.put(key, parameterVO);
				}
			}
			
			System.out.println(" Scheduled job's execution started for data object");
			
			//Executing the dataObject for async mode
			schedulerExecutionLogger.writeLine("Calling the executeAsAsync Method");
			executionId = executable.executeAsAsync(userInputParamMap);
			
			schedulerExecutionLogger.writeLine(new StringBuilder("dataObjectExecutionId ---- ").append(executionId).toString());

		}
		catch (AppException appException) 
		{
			throw appException;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "executeScheduledJob", exception.getMessage(),exception); 
		}
		finally 
		{
			// A failure to close the logger is raised as a new AppException; by Java semantics, an
			// exception thrown from finally replaces any exception already leaving the try.
			try 
			{
				if(schedulerExecutionLogger != null) 
				{
					schedulerExecutionLogger.close();
				}
			}
			catch (Exception exception) 
			{
				throw new AppException(this.getClass().getName(), "executeScheduledJob", exception.getMessage(),exception); 
			}
		}
		
		return executionId;
	}
}
