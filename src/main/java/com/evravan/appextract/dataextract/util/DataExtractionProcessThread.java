/*
 * Runs one data extract on a background thread. Callers set the ExtractVO and userInputExecutionId
 * before starting the thread. run holds the thread object's own lock while it works and prints any
 * exception, since run cannot throw one. The work sets up a DataExtractExecutor as a "FORM"
 * caller, swaps in the user's saved parameter values when the extract has input parameters, and
 * then executes and stages the data.
 */
package com.evravan.appextract.dataextract.util;

import com.evravan.appdatacore.business.UserInputParam;
import com.evravan.appextract.dataextract.business.DataExtractExecutor;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.ParameterVO;

import java.util.LinkedHashMap;

public class DataExtractionProcessThread extends Thread{
	
	private ExtractVO extractVO;
	private int userInputExecutionId;

	public ExtractVO getExtractVO() {
		return extractVO;
	}

	public void setExtractVO(ExtractVO extractVO) {
		this.extractVO = extractVO;
	}

	public void run(){
		try {
			// Holds this thread object's monitor during the whole extraction, so other code
			// synchronizing on the same object waits until it finishes.
			synchronized (this) {
				startExtractionProcess();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void startExtractionProcess() throws AppException {
		int extractId = 0,loggedUserId=0,organizationId=0;
		UserInputParam userInputParam=null;
		DataExtractExecutor dataExtractExecutor = null;
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		try {
			extractId = extractVO.getExtractId();
			 loggedUserId=extractVO.getLoggedUserId();
			 organizationId=extractVO.getOrgId();
			 userInputParam=new UserInputParam();
			dataExtractExecutor = new DataExtractExecutor();
			dataExtractExecutor.initialize(loggedUserId, extractVO.getExtractId(), 0,
					"FORM", organizationId,extractVO.getSprintName());
			parameterVOMap = dataExtractExecutor.getInputParamStructure(organizationId);
			// only fetch the user's parameter values when the extract declares input parameters
			if (null != parameterVOMap) {
				// A null or empty structure is passed on unchanged to executeAndStageData.
				if (parameterVOMap.size() > 0) {
					parameterVOMap = userInputParam.fetchAllParams(extractId,
							"XTR_EXTRACTS",loggedUserId,organizationId);
				}
			}
			// The user input execution id is passed on with the extract and its parameters; it
			// stays 0 unless set before the thread starts.
			dataExtractExecutor.executeAndStageData(extractVO, parameterVOMap,
					extractVO.getExtractionMode(),userInputExecutionId);
		} catch (AppException appException) {
			appException.printStackTrace();
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "startExtractionProcess", exception.getMessage(),
					exception);
		}
	}

	public int getUserInputExecutionId() {
		return userInputExecutionId;
	}

	public void setUserInputExecutionId(int userInputExecutionId) {
		this.userInputExecutionId = userInputExecutionId;
	}
}
