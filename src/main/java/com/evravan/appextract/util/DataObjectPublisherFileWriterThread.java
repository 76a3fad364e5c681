/*
 * Runs as a background thread that reads every row of a result set and writes the rows as XML
 * batch files, each holding up to recordsPerBatch records. The constructor only stores its
 * arguments. run() calls startXmlFilewriteProcess, which fills the shared template
 * (buildedXMLContent) one record at a time through DataObjectPublisherTagBuilder, writes a file
 * whenever a new batch begins, and writes the last batch in its finally block. That finally block
 * also closes the result set and stores the row count, batch count and COMPLETED or ERROR status
 * through updateExecutionProcess. Any exception ends in run(), which prints it and returns.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.apppublisher.dao.ExtractPublisherExecutionDAO;
import com.evravan.apppublisher.entity.ExtractPublisherExecutionEO;
import com.evravan.base.constants.BaseConstants;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class DataObjectPublisherFileWriterThread extends Thread {

	public int recordsPerBatch;
	public AppResultSet appResultSet;
	public String objectName;
	public String callerObjectType = null;
	public String description;
	public int loggedUserId;
	public int dataObjectId;
	public int executionId;
	public int organizationId;
	public int totalRecords;
	public int totalBatches;
	/**
	 * Starting value for ROW_NUMBER: rows read in this run are numbered from numberOfRecords + 1.
	 */
	public int numberOfRecords;
	/**
	 * Template whose ##extractedRecords##, ##currentBatchNumber## and ##currentBatchSize##
	 * placeholders are filled for each batch; it is only read, so every batch starts from the same
	 * unfilled text.
	 */
	public StringBuffer buildedXMLContent;
	List<DataObjectColumnVO> dataObjectColumnVOList;

	/**
	 * Creates the file writer thread with the given parameters.
	 */

	public DataObjectPublisherFileWriterThread(int recordsPerBatch, AppResultSet appResultSet,
			String objectName, String description, int loggedUserId, int dataObjectId,
			int executionId, int organizationId, List<DataObjectColumnVO> dataObjectColumnVOList,
			StringBuffer buildedXMLContent, int numberOfRecords, String callerObjectType) {
		this.numberOfRecords = numberOfRecords;
		this.recordsPerBatch = recordsPerBatch;
		this.appResultSet = appResultSet;
		this.objectName = objectName;
		this.description = description;
		this.loggedUserId = loggedUserId;
		this.dataObjectId = dataObjectId;
		this.executionId = executionId;
		this.organizationId = organizationId;
		this.dataObjectColumnVOList = dataObjectColumnVOList;
		this.buildedXMLContent = buildedXMLContent;
		this.callerObjectType = callerObjectType;
	}

	/**
	 * Writes the extracted records to the XML batch files.
	 */
	@Override
	public void run() {

		try {
			startXmlFilewriteProcess();
		} catch (Exception exception) {
			// The thread ends here, and the caller learns of the failure only through the printed
			// trace and the status stored in the finally block.
			exception.printStackTrace();
		}
	}

	private void startXmlFilewriteProcess() throws AppException {

		// Batch files are numbered from 2 upwards, and fileIndex is the number of the batch being
		// filled.
		int fileIndex = 2;
		// Shadows the field: it counts only the rows read in this run, while rowNO carries the
		// field's offset.
		int numberOfRecords = 0;
		int rowNO = 0;

		int remainingRecord = 0;
		int remainingFile = 0;
		int totalNoOfBatches = 0;

		String xmlContent = "";
		String filePathName = "";
		String xmlFileName = "";
		String fileName = "";
		FileWriter fileWriter = null;
		StringBuffer extractedRecordXMLContent = null;
		DataObjectPublisherTagBuilder dataObjectPublisherTagBuilder = null;
		ExtractPublisherExecutionEO extractPublisherExecutionEO = null;

		try {

			extractPublisherExecutionEO = new ExtractPublisherExecutionEO();
			extractPublisherExecutionEO.setExecutionId(executionId);
			rowNO = this.numberOfRecords;
			extractedRecordXMLContent = new StringBuffer();
			dataObjectPublisherTagBuilder = new DataObjectPublisherTagBuilder();
			// Full path of the form
			// <install>/appextract/publishedData/<callerObjectType>/<dataObjectId>_<executionId>/<dataObjectId>_<loggedUserId>_<organizationId>.xml;
			// only its directory and base name are used, so each batch goes to <base>_<n>.xml in
			// that directory.
			xmlFileName = BaseConstants.NODE_INSTALL_PATH + "/" + "appextract/publishedData/"
					+ callerObjectType + "/" + dataObjectId + "_" + executionId + "/" + dataObjectId
					+ "_" + loggedUserId + "_" + organizationId + ".xml";
			filePathName = xmlFileName.substring(0, xmlFileName.lastIndexOf("/"));
			fileName = FilenameUtils.getBaseName(xmlFileName);

			while (appResultSet.next()) {

				rowNO++;
				numberOfRecords++;

				// A count one past a multiple of recordsPerBatch means the previous batch is full,
				// so its filled text in xmlContent is written before this row is added. For
				// example, with recordsPerBatch 3, rows 1-3 fill batch 2, row 4 writes _2.xml and
				// starts batch 3, and row 7 writes _3.xml. A recordsPerBatch of 0 throws on the
				// modulo.
				if (numberOfRecords != 1 && (numberOfRecords % recordsPerBatch == 1)) {

					xmlFileName = fileName + "_" + (fileIndex) + ".xml";
					// Opened in append mode, so an existing file of the same name is extended, not
					// replaced.
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					fileWriter.write(xmlContent);
					fileWriter.close();
					fileIndex++;
					extractedRecordXMLContent = new StringBuffer();

				} else if (numberOfRecords != 1 && recordsPerBatch == 1) {

					xmlFileName = fileName + "_" + (fileIndex) + ".xml";
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					fileWriter.write(xmlContent);
					fileWriter.close();
					fileIndex++;
					extractedRecordXMLContent = new StringBuffer();

				}

				extractedRecordXMLContent = dataObjectPublisherTagBuilder
						.buildExtractedRecordAsXML(appResultSet, extractedRecordXMLContent, rowNO,
								dataObjectColumnVOList);
				// Starts again from the unfilled template after each row, so xmlContent always
				// holds the whole current batch with every row read so far; only its last state is
				// written.
				xmlContent = buildedXMLContent.toString();

				if (numberOfRecords > 0) {
					xmlContent = xmlContent.replace("##extractedRecords##",
							extractedRecordXMLContent.toString());
					// ##executionStatus##, ##totalNumberOfBatches## and ##totalNumberOfRecords##
					// are not filled by this class and stay in the written files.
					xmlContent = xmlContent.replace("##currentBatchNumber##",
							String.valueOf(fileIndex));
					xmlContent = xmlContent.replace("##currentBatchSize##",
							String.valueOf(recordsPerBatch));
				}

			}

			// Example: 7 rows with recordsPerBatch 3 give a remainder of 1, one extra file, and 3
			// batches in total.
			remainingRecord = rowNO % recordsPerBatch;
			remainingFile = remainingRecord != 0 ? 1 : 0;
			totalNoOfBatches = rowNO / recordsPerBatch + remainingFile;

			extractPublisherExecutionEO.setTotalNoOfRecords(rowNO);
			extractPublisherExecutionEO.setTotalNoOfBatches(totalNoOfBatches);
			extractPublisherExecutionEO.setStatus("COMPLETED");

		} catch (AppException appException) {
			extractPublisherExecutionEO.setStatus("ERROR");
			throw appException;
		} catch (Exception exception) {
			extractPublisherExecutionEO.setStatus("ERROR");
			throw new AppException(this.getClass().getName(), "startXmlFilewriteProcess",
					exception.getMessage(), exception);
		} finally {

			try {

				// Runs whether or not the loop failed; the result set is closed before the last
				// file is written and the status is stored.
				appResultSet.close(this.organizationId);

				// Write the last, partially filled batch
				if (rowNO > recordsPerBatch && ((rowNO % recordsPerBatch > 0)
						|| (recordsPerBatch == 1) || extractedRecordXMLContent.toString().length() > 0)) {

					// This block runs only when rowNO exceeds recordsPerBatch. 18 is the length of
					// "<currentBatchSize>", so beginIndex points at the value after the opening
					// tag, and the text up to the closing tag is later swapped for the real size
					// of this last batch.
					int beginIndex = xmlContent.indexOf("<currentBatchSize>") + 18;
					int endIndex = xmlContent.indexOf("</currentBatchSize>");
					String haveToReplaceCurrentBatchSize = "0";
					xmlFileName = fileName + "_" + (fileIndex) + ".xml";
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					// The placeholders were already replaced in the loop, so these calls change
					// xmlContent only if it still holds them.
					xmlContent = xmlContent.replace("##extractedRecords##",
							extractedRecordXMLContent.toString());
					xmlContent = xmlContent.replace("##currentBatchNumber##",
							String.valueOf(fileIndex));

					// A remainder of 0 means the last batch is full: 6 rows of 3 give size 3,
					// while 7 rows give size 1.
					if (remainingRecord == 0) {
						haveToReplaceCurrentBatchSize = String.valueOf(recordsPerBatch);
					} else {
						haveToReplaceCurrentBatchSize = String.valueOf(remainingRecord);
					}

					xmlContent = xmlContent.substring(0, beginIndex) + haveToReplaceCurrentBatchSize
							+ xmlContent.substring(endIndex);
					fileWriter.write(xmlContent);
					fileWriter.close();
				}

				// Called from the finally block, so the execution record gets COMPLETED after
				// success or ERROR after a failure; the totals are set on the entity only on
				// success.
				updateExecutionProcess(extractPublisherExecutionEO, this.organizationId);
			} catch (AppException appException) {
				throw appException;
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "startXmlFilewriteProcess",
						exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Passes the entity's totals, status and batch number to one DAO call for the XTR_DATA_OBJECTS
	 * type; the batch number is whatever the entity holds, since this class never sets it.
	 */
	private void updateExecutionProcess(ExtractPublisherExecutionEO extractPublisherExecutionEO,
			int organizationId) throws AppException {

		int executionId = 0;
		int batchNumber = 0;
		int totalNumberOfRecords = 0;
		int totalNumberOfBatches = 0;

		String executionStatus = "";

		ExtractPublisherExecutionDAO extractpublisherExecutionDAO = null;

		try {

			extractpublisherExecutionDAO = new ExtractPublisherExecutionDAO();
			executionId = extractPublisherExecutionEO.getExecutionId();
			batchNumber = extractPublisherExecutionEO.getBatchNumber();
			totalNumberOfRecords = extractPublisherExecutionEO.getTotalNoOfRecords();
			totalNumberOfBatches = extractPublisherExecutionEO.getTotalNoOfBatches();
			executionStatus = extractPublisherExecutionEO.getStatus();

			extractpublisherExecutionDAO.updateExtractPublisherExecutionInfo(
					totalNumberOfRecords, totalNumberOfBatches, executionStatus, batchNumber,
					executionId, organizationId, "XTR_DATA_OBJECTS");

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateExecutionProcess",
					exception.getMessage(), exception);
		}
	}
}
