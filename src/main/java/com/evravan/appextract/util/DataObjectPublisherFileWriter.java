/*
 * Writes the rows of an extracted result set into numbered XML batch files under a per-execution
 * directory, then records the row count, batch count and status through
 * ExtractPublisherExecutionDAO. The public xmlFileWriter works out the target path and stores the
 * user and organization ids on the instance. The private overload then creates the directory,
 * builds an XML template with the tag builder and picks a mode. In FULL mode every row is read
 * here and each batch of recordsPerBatch rows goes to its own file. In any other mode only the
 * first batch is written here, and the still-open result set is passed to
 * DataObjectPublisherFileWriterThread.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.apppublisher.dao.ExtractPublisherExecutionDAO;
import com.evravan.base.constants.BaseConstants;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Each instance holds one execution's settings; the public xmlFileWriter must run first because it
 * sets loggedUserId and organizationId, which the write paths read.
 */
public class DataObjectPublisherFileWriter {
	private int executionId = 0;

	/**
	 * Batch size; must be positive, since both modes take the row count modulo it and zero raises
	 * ArithmeticException, which is rethrown wrapped in AppException.
	 */
	private int recordsPerBatch = 0;
	/**
	 * Filled only by the public xmlFileWriter from the DataObjectVO; both go into the file name,
	 * and organizationId also goes to the DAO update and the result-set close.
	 */
	private int loggedUserId = 0;
	private int organizationId = 0;
	/**
	 * Only the exact value "FULL" selects full mode; every other value selects pagination.
	 */
	private String synchronousMode = null;
	private String callerObjectType = null;

	public DataObjectPublisherFileWriter(final int executionId, final int recordsPerBatch,
			final String synchronousMode, String callerObjectType) {
		this.executionId = executionId;
		this.recordsPerBatch = recordsPerBatch;
		this.synchronousMode = synchronousMode;

		this.callerObjectType = callerObjectType;
	}

	/**
	 * For dataObjectId 12, executionId 5, user 3, org 7 and caller type X, the path becomes
	 * NODE_INSTALL_PATH/appextract/publishedData/X/12_5/12_3_7.xml; this is only a base, as the
	 * files actually written are 12_3_7_1.xml, 12_3_7_2.xml and so on in that directory.
	 */
	public void xmlFileWriter(AppResultSet appResultSet, DataObjectVO dataObjectVO,
			List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException {
		int dataObjectId = 0;
		String xmlFileName = "";
		try {
			dataObjectId = dataObjectVO.getDataObjectId();
			// These must be set before the write paths run, as organizationId is passed to the DAO
			// update and to appResultSet.close.
			this.loggedUserId = dataObjectVO.getLoggedUserId();
			this.organizationId = dataObjectVO.getOrgId();
			xmlFileName = BaseConstants.NODE_INSTALL_PATH + "/" + "appextract/publishedData/";

			xmlFileName += (callerObjectType + "/");
			xmlFileName += (dataObjectId + "_" + executionId + "/" + dataObjectId + "_" + loggedUserId + "_"
					+ organizationId + ".xml");
			xmlFileWriter(appResultSet, xmlFileName, dataObjectVO, dataObjectColumnVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "xmlFileWriter", exception.getMessage(), exception);
		}
	}

	private void xmlFileWriter(AppResultSet appResultSet, String fileName, DataObjectVO dataObjectVO,
			List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException {
		String filePathName = null;
		StringBuffer buildedXMLOrJSONContent = null;
		File file = null;
		DataObjectPublisherTagBuilder dataObjectPublisherTagBuilder = null;
		try {
			dataObjectPublisherTagBuilder = new DataObjectPublisherTagBuilder();
			// Everything before the last slash is the directory; mkdirs creates it with any
			// missing parents, and a failure to create it surfaces when the FileWriter opens.
			filePathName = fileName.substring(0, fileName.lastIndexOf("/"));
			file = new File(filePathName);
			file.mkdirs();
			// The template carries the ##extractedRecords##, ##currentBatchNumber## and
			// ##currentBatchSize## placeholders; the mode methods only read it through toString
			// and fill a String copy per batch.
			buildedXMLOrJSONContent = dataObjectPublisherTagBuilder.buildXMLContent(dataObjectVO.getObjectName(),
					dataObjectVO.getDisplayName(), dataObjectVO.getDataSyncMode(), dataObjectVO.getDescription(),
					executionId);
			if (synchronousMode.equals("FULL"))
				fileWritingProcessForFullMode(appResultSet, dataObjectColumnVOList, buildedXMLOrJSONContent,
						dataObjectVO, fileName);
			else
				fileWritingProcessForPaginationMode(appResultSet, dataObjectColumnVOList, buildedXMLOrJSONContent,
						dataObjectVO, fileName, filePathName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "xmlFileWriter", exception.getMessage(), exception);
		}
	}

	/**
	 * Only the first file is written here; the result set is not closed, since it is handed on to
	 * the background thread.
	 */
	private void fileWritingProcessForPaginationMode(AppResultSet appResultSet,
			List<DataObjectColumnVO> dataObjectColumnVOList, StringBuffer buildedXMLContent, DataObjectVO dataObjectVO,
			String xmlFileName, String filePathName) throws AppException {
		boolean isLoopBreaked = false;
		int fileIndex = 1;
		int numberOfRecords = 0;
		int numberOfBatches = 0;
		String xmlContent = "";
		String fileName = "";
		String executionStatus = "";
		StringBuffer extractedRecordXMLContent = null;
		FileWriter fileWriter = null;
		ExtractPublisherExecutionDAO extractPublisherExecutionDAO = null;
		DataObjectPublisherFileWriterThread dataObjectPublisherFileWriterThread = null;
		DataObjectPublisherTagBuilder dataObjectPublisherTagBuilder = null;
		try {
			dataObjectPublisherTagBuilder = new DataObjectPublisherTagBuilder();
			extractedRecordXMLContent = new StringBuffer();
			extractPublisherExecutionDAO = new ExtractPublisherExecutionDAO();
			fileName = FilenameUtils.getBaseName(xmlFileName);
			xmlFileName = fileName + "_" + fileIndex + ".xml";
			// Append mode, so new content is added after anything already in a file of the same
			// name.
			fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);

			// Only the first batch is written here; the remaining rows are handed to a background thread
			while (appResultSet.next()) {
				numberOfRecords++;
				// With recordsPerBatch 100, rows 1 to 99 take this branch, and row 100 is appended
				// in the else branch before the loop breaks, leaving any further rows unread here.
				if (numberOfRecords == 0 || numberOfRecords % recordsPerBatch != 0) {
					extractedRecordXMLContent = dataObjectPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet,
							extractedRecordXMLContent, numberOfRecords, dataObjectColumnVOList);
				} else {
					extractedRecordXMLContent = dataObjectPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet,
							extractedRecordXMLContent, numberOfRecords, dataObjectColumnVOList);
					isLoopBreaked = true;
					break;
				}
			}
			xmlContent = buildedXMLContent.toString();
			// The batch size is the actual row count read, for example 40 when the set held only
			// 40 rows.
			if (numberOfRecords > 0) {
				numberOfBatches = 1;
				xmlContent = xmlContent.replace("##extractedRecords##", extractedRecordXMLContent.toString());
				xmlContent = xmlContent.replace("##currentBatchNumber##", String.valueOf(1));
				xmlContent = xmlContent.replace("##currentBatchSize##", String.valueOf(numberOfRecords));
			} else {
				// With no rows, this placeholder text is written to the first file by the finally
				// block.
				xmlContent = xmlContent.replace("##extractedRecords##", "Sorry! No Records");
				xmlContent = xmlContent.replace("##currentBatchNumber##", "0");
				xmlContent = xmlContent.replace("##currentBatchSize##", "0");
			}
			// INPROGRESS means the loop stopped at a full batch; COMPLETED means the result set
			// ran out first, so exactly recordsPerBatch rows still give INPROGRESS.
			if (isLoopBreaked)
				executionStatus = "INPROGRESS";
			else
				executionStatus = "COMPLETED";
			extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(numberOfRecords, numberOfBatches,
					executionStatus, 1, executionId, organizationId, "XTR_DATA_OBJECTS");
			// The thread gets the template and the count read so far; it is started whenever no
			// exception occurred, COMPLETED included, and before the finally block writes the
			// first file.
			dataObjectPublisherFileWriterThread = new DataObjectPublisherFileWriterThread(recordsPerBatch,
					appResultSet, dataObjectVO.getObjectName(), dataObjectVO.getDescription(),
					dataObjectVO.getLoggedUserId(), dataObjectVO.getDataObjectId(), executionId, dataObjectVO.getOrgId(),
					dataObjectColumnVOList, buildedXMLContent, numberOfRecords, callerObjectType);
			dataObjectPublisherFileWriterThread.start();
		} catch (AppException appException) {
			executionStatus = "ERROR";
			throw appException;
		} catch (Exception exception) {
			executionStatus = "ERROR";
			throw new AppException(this.getClass().getName(), "fileWritingProcessForPaginationMode",
					exception.getMessage(), exception);
		} finally {
			try {
				// If the FileWriter failed to open, fileWriter is still null here and nothing is
				// written or closed.
				if (fileWriter != null && (numberOfRecords > 0 || !executionStatus.equals("ERROR"))) {
					fileWriter.write(xmlContent);
					fileWriter.close();
				} else if (fileWriter != null)
					fileWriter.close();
				// A successful run already recorded its status in the try block; only a failure is
				// recorded here.
				if (executionStatus.equals("ERROR"))
					extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(numberOfRecords, numberOfBatches,
							executionStatus, 1, executionId, organizationId, "XTR_DATA_OBJECTS");
			} catch (Exception exception) {
				exception.printStackTrace();
				throw new AppException(this.getClass().getName(), "fileWritingProcessForPaginationMode",
						exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Reads the whole result set here, writing each full batch to its own file as soon as the next
	 * row arrives and leaving the last batch to the finally block.
	 */
	private void fileWritingProcessForFullMode(AppResultSet appResultSet,
			List<DataObjectColumnVO> dataObjectColumnVOList, StringBuffer buildedXMLContent, DataObjectVO dataObjectVO,
			String xmlFileName) throws AppException {
		int fileIndex = 1;
		int numberOfRecords = 0;
		int remainingRecord = 0;
		int remainingFile = 0;
		int totalNoOfBatches = 0;
		String xmlContent = "";
		String filePathName = "";
		String fileName = "";
		String executionStatus = "";
		FileWriter fileWriter = null;
		StringBuffer extractedRecordXMLContent = null;
		ExtractPublisherExecutionDAO extractPublisherExecutionDAO = null;
		DataObjectPublisherTagBuilder dataObjectPublisherTagBuilder = null;
		try {
			dataObjectPublisherTagBuilder = new DataObjectPublisherTagBuilder();
			extractPublisherExecutionDAO = new ExtractPublisherExecutionDAO();
			extractedRecordXMLContent = new StringBuffer();
			filePathName = xmlFileName.substring(0, xmlFileName.lastIndexOf("/"));
			fileName = FilenameUtils.getBaseName(xmlFileName);
			xmlFileName = fileName + "_" + fileIndex + ".xml";
			// With recordsPerBatch 100 and 250 rows, the flush fires at rows 101 and 201, writing
			// files _1 and _2 with 100 rows each, and rows 201 to 250 stay buffered for the
			// finally block.
			while (appResultSet.next()) {
				numberOfRecords++;
				// First record of a new batch: flush the completed batch to its own file
				if (numberOfRecords != 1 && (numberOfRecords - 1) % recordsPerBatch == 0) {
					xmlContent = buildedXMLContent.toString();
					if (numberOfRecords > 0) {
						xmlContent = xmlContent.replace("##extractedRecords##", extractedRecordXMLContent.toString());
						xmlContent = xmlContent.replace("##currentBatchNumber##", String.valueOf(fileIndex));
						xmlContent = xmlContent.replace("##currentBatchSize##", String.valueOf(recordsPerBatch));
					}
					// Each batch file is opened, written and closed at once, so at most one file
					// is open at a time.
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					fileWriter.write(xmlContent);
					fileWriter.close();
					fileIndex++;
					extractedRecordXMLContent = new StringBuffer();
					xmlFileName = fileName + "_" + fileIndex + ".xml";
				}
				extractedRecordXMLContent = dataObjectPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet,
						extractedRecordXMLContent, numberOfRecords, dataObjectColumnVOList);
			}
			// For 250 rows in batches of 100, the remainder is 50, one extra file is added and
			// there are 3 batches; 200 rows give remainder 0 and 2 batches.
			remainingRecord = (numberOfRecords % recordsPerBatch);
			remainingFile = remainingRecord != 0 ? 1 : 0;
			totalNoOfBatches = (numberOfRecords / recordsPerBatch) + remainingFile;
			executionStatus = "COMPLETED";
		} catch (AppException appException) {
			executionStatus = "ERROR";
			throw appException;
		} catch (Exception exception) {
			executionStatus = "ERROR";
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "fileWritingProcessForFullMode", exception.getMessage(),
					exception);
		} finally {
			try {
				// This block runs on success and on failure alike: it closes the result set,
				// writes any buffered rows as the last file and records COMPLETED or ERROR, so a
				// failed run still leaves its partial last batch on disk.
				appResultSet.close(this.organizationId);
				int beginIndex = 0;
				int endIndex = 0;
				String haveToReplaceCurrentBatchSize = "0";
				if (numberOfRecords > 0) {
					xmlContent = buildedXMLContent.toString();
					xmlContent = xmlContent.replace("##extractedRecords##", extractedRecordXMLContent.toString());
					xmlContent = xmlContent.replace("##currentBatchNumber##", String.valueOf(fileIndex));
					// 18 is the length of "<currentBatchSize>"
					beginIndex = xmlContent.indexOf("<currentBatchSize>") + 18;
					endIndex = xmlContent.indexOf("</currentBatchSize>");
					// The last batch is full when the remainder is 0, so 200 rows give a last
					// batch of 100; otherwise it holds the remainder, 50 for 250 rows.
					if (remainingRecord == 0)
						haveToReplaceCurrentBatchSize = String.valueOf(recordsPerBatch);
					else
						haveToReplaceCurrentBatchSize = String.valueOf(remainingRecord);
					// The text between the tags is replaced rather than the placeholder name, and
					// String.replace swaps every occurrence of that text in the content, not only
					// the one inside the tag.
					xmlContent = xmlContent.replace(xmlContent.substring(beginIndex, endIndex),
							haveToReplaceCurrentBatchSize);
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					fileWriter.write(xmlContent);
					fileWriter.close();
				}
				// totalNoOfBatches stays 0 if a failure happens before it is computed.
				extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(numberOfRecords, totalNoOfBatches,
						executionStatus, 1, executionId, organizationId, "XTR_DATA_OBJECTS");
			} catch (Exception exception) {
				// An exception thrown here replaces any exception already propagating from the try
				// block.
				throw new AppException(this.getClass().getName(), "fileWritingProcessForFullMode",
						exception.getMessage(), exception);
			}
		}
	}
}
