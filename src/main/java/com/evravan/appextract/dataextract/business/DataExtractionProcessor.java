package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.DataExtractionProcessorContract;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.util.DataExtractionProcessThread;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;

import java.util.List;

/** 
 * This class used to execute a data extract and stage its data in a
 * background thread
 * 
 * 
 */
public class DataExtractionProcessor implements DataExtractionProcessorContract {
	public DataExtractionProcessor() {
		super();
	}

	/**
	 * 
	 * This method used for execute and stage the data using extract VO for all
	 * data extract
	 * 
	 * This method used for create new objects for DataExtractDAO,
	 * dataExtractionProcessThread then update the status to In Progress using
	 * data extract DAO by taking status, 0, extractId and orgId then set caller
	 * object type for extract VO then set extract VO for
	 * dataExtractionThread then user input execution id then starts data
	 * extraction process thread
	 * 
	 * If an error occurs when executing the extract and stage VO data, the
	 * error will be thrown to the calling class as an exception
	 * 
	 */
	public void executeAndStageData(ExtractVO extractVO, int userInputExecutionId)
			throws AppException, BusinessException {
		DataExtractionProcessThread dataExtractionProcessThread = null;
		DataExtractDAO dataExtractDAO = null;
		try {
			dataExtractDAO = new DataExtractDAO();
			 // The status is set before the thread starts so that progress can already be seen
			 // when this method returns.
			 dataExtractDAO.updateStatus("In Progress", 0, extractVO.getExtractId(), extractVO.getOrgId());
			// Marks the run as started from a form before the VO is handed to the thread.
			extractVO.setCallerObjectType("FORM");
			dataExtractionProcessThread = new DataExtractionProcessThread();
			dataExtractionProcessThread.setExtractVO(extractVO);
			dataExtractionProcessThread.setUserInputExecutionId(userInputExecutionId);
			// Runs asynchronously: this method returns at once, and errors inside the thread are
			// not caught by the catch below.
			dataExtractionProcessThread.start();

		} catch (Exception exception) {
			// Only failures in the status update or in starting the thread reach here; the status
			// may already be "In Progress" when this is thrown.
			throw new AppException("DataExtractionProcessor", "executeAndStageData", exception.getMessage(), exception);
		}

	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

}
