/*
 * Writes the rows of an extract result set as XML batch files under a folder keyed by extract and
 * execution, and records each run's counts and status through an execution DAO. The public
 * xmlFileWriter builds the target path and sets the user and organization fields; the private
 * overload creates the folder, builds one XML template and picks a mode from synchronousMode. Full
 * mode reads every row itself and writes one numbered file per batch, while pagination mode writes
 * only the first batch and then hands the same result set, tag builder and running count to a
 * writer thread. Both modes first load column grouping rows, which switch the tag builder to
 * collecting grouped JSON that is turned into XML at the end.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.rest.RestUtils;
import com.evravan.apppublisher.dao.ExtractPublisherDAO;
import com.evravan.apppublisher.dao.ExtractPublisherExecutionDAO;
import com.evravan.apppublisher.vo.PublisherColumnGroupingVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.util.SpringBeanUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class ExtractPublisherFileWritingProcess {

	/**
	 * Used as a folder name part and as the execution key in every status update.
	 */
	private int executionId = 0;
	/**
	 * Used as a modulus divisor in both modes, so it must be positive; zero throws
	 * ArithmeticException on the first row.
	 */
	private int recordsPerBatch = 0;
	/**
	 * Not set by the constructor; the public xmlFileWriter fills this and organizationId from the
	 * ExtractVO before any other method reads them.
	 */
	private int loggedUserId = 0;
	private int organizationId = 0;
	/**
	 * "FULL" selects full mode and any other value selects pagination; a null value throws at the
	 * equals check, which is then wrapped as AppException.
	 */
	private String synchronousMode=null;
	/**
	 * Key used with organizationId to fetch the column grouping rows.
	 */
	private int publishedServiceId = 0;
	/**
	 * Becomes a folder segment in the output path and is passed on to the writer thread.
	 */
	private String callerObjectType = null;

	public ExtractPublisherFileWritingProcess(int executionId, int recordsPerBatch, String synchronousMode, int publishedServiceId, String callerObjectType) {
		this.executionId = executionId;
		this.recordsPerBatch = recordsPerBatch;
		this.synchronousMode=synchronousMode;
		this.publishedServiceId = publishedServiceId;
		this.callerObjectType = callerObjectType;
	}


	/**
	 * This method used to write records in xml file
	 *
	 * @param appResultSet the extracted records
	 * @param extractVO the extract details
	 * @param extractColumnVOList the extract columns
	 * @throws AppException
	 */
	public void xmlFileWriter(AppResultSet appResultSet, ExtractVO extractVO,List<ExtractColumnVO> extractColumnVOList) throws AppException {
		int extractId = 0;
		String xmlFileName = "";
		try {

			extractId = extractVO.getExtractId();
			loggedUserId = extractVO.getLoggedUserId();
			organizationId = extractVO.getOrgId();

			// For example extractId 12, executionId 7, user 3 and organization 5 give
			// NODE_INSTALL_PATH/appextract/publishedData/<callerObjectType>/12_7/12_3_5.xml; the
			// modes then write 12_3_5_1.xml, 12_3_5_2.xml and so on in that folder.
			xmlFileName = BaseConstants.NODE_INSTALL_PATH + "/" + "appextract/publishedData/"+callerObjectType+"/" + extractId + "_" + executionId + "/" + extractId + "_"
					+ loggedUserId + "_" + organizationId + ".xml";
			this.xmlFileWriter(appResultSet, xmlFileName, extractVO, extractColumnVOList);

		} catch(AppException appException) {
			// AppException passes through unchanged so its original method name is kept; any other
			// exception is wrapped.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "xmlFileWriter", exception.getMessage(), exception);
		}

	}

	/**
	 * This method used to write xml tags with records in xml File
	 *
	 * @param appResultSet the extracted records
	 * @param xmlFileName the xml file path
	 * @param extractVO the extract details
	 * @param extractColumnVOList the extract columns
	 * @throws AppException
	 */
	private void xmlFileWriter(AppResultSet appResultSet, String xmlFileName, ExtractVO extractVO, List<ExtractColumnVO> extractColumnVOList) throws AppException {
		String filePathName = null;
		StringBuffer buildedXMLOrJSONContent = null;
		File file = null;
		ExtractPublisherTagBuilder extractPublisherTagBuilder = null;

		try {

			extractPublisherTagBuilder = new ExtractPublisherTagBuilder();
			// Everything before the last slash is the folder; mkdirs ignores its result, so a
			// folder that cannot be made surfaces later when the FileWriter opens.
			filePathName = xmlFileName.substring(0, xmlFileName.lastIndexOf("/"));
			file = new File(filePathName);
			file.mkdirs();
			// The template is built once and each batch works on a toString copy, so its
			// placeholders stay intact for every later batch and for the writer thread.
			buildedXMLOrJSONContent = extractPublisherTagBuilder.buildXMLContent(extractVO.getExtractName(),extractVO.getDisplayName(),extractVO.getExtractionMode(),extractVO.getDescription(),executionId);
			
			if(synchronousMode.equals("FULL")) {
				this.fileWritingProcessForFullMode(appResultSet, extractColumnVOList, buildedXMLOrJSONContent,extractVO, xmlFileName);
			} else {
				this.fileWritingProcessForPaginationMode(appResultSet, extractColumnVOList, buildedXMLOrJSONContent,extractVO, xmlFileName, filePathName);
			}

		} catch(AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "xmlFileWriter", exception.getMessage(), exception);
		}

	}


	/**
	 * Writes only the first batch into the "_1" file, sets the execution status, and starts a
	 * writer thread for the rest unless grouping finished everything in this call.
	 */
	private void fileWritingProcessForPaginationMode(AppResultSet appResultSet,List<ExtractColumnVO> extractColumnVOList, StringBuffer buildedXMLContent, ExtractVO extractVO, String xmlFileName, String filePathName) throws AppException {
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
		ExtractPublisherTagBuilder extractPublisherTagBuilder = null;
		ExtractPublisherFileWriterThread extractPublisherFileWriterThread = null;
		boolean isColumnGroupingAvaliable = false;
		boolean hasNextBatch = false;
		JSONObject jsonObject = null;
		RestUtils restUtils = null;
		String xmlValue = "";

		try {
			extractedRecordXMLContent = new StringBuffer();
			extractPublisherExecutionDAO = new ExtractPublisherExecutionDAO();
			extractPublisherTagBuilder = new ExtractPublisherTagBuilder();
			restUtils = new RestUtils();
			// Strips folder and extension, so 12_3_5.xml gives 12_3_5, and the first file becomes
			// 12_3_5_1.xml.
			fileName = FilenameUtils.getBaseName(xmlFileName);
			xmlFileName = fileName + "_" + fileIndex + ".xml";
			// Opened in append mode before any row is read, so the "_1" file exists even when the
			// result set is empty.
			fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
			isColumnGroupingAvaliable = getColumnGroupingVOList(extractPublisherTagBuilder);

			while (appResultSet.next()) {
				// Without grouping each row is counted here before it is built, and the row that
				// makes the count a multiple of recordsPerBatch is built and ends the loop. With
				// recordsPerBatch 100, rows 1 to 99 take the else branch and row 100 is built
				// here, leaving numberOfRecords 100 and isLoopBreaked true.
				if (!isColumnGroupingAvaliable && ++numberOfRecords != 0 && numberOfRecords % recordsPerBatch == 0) {
					extractedRecordXMLContent = extractPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet,extractedRecordXMLContent, numberOfRecords, extractColumnVOList,isColumnGroupingAvaliable, null, null, null, 0);
					isLoopBreaked = true;
					break;
				} else {
					extractedRecordXMLContent = extractPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet,extractedRecordXMLContent, numberOfRecords, extractColumnVOList,isColumnGroupingAvaliable, null, null, null, 0);
					if (isColumnGroupingAvaliable) {
						// With grouping the local count is not incremented; it is replaced after
						// each row by the tag builder's own counter.
						numberOfRecords = extractPublisherTagBuilder.numberOfRecords;
						if (numberOfRecords != 0 && numberOfRecords % recordsPerBatch == 0) {
							// The count then includes the group this row opened, which the writer
							// thread goes on with, so this batch holds numberOfRecords - 1.
							numberOfRecords = numberOfRecords + 1;
							hasNextBatch = true;
							break;
						}
					}
				}
			}

			// Without grouping numberOfRecords is the rows read, so zero gives the no-records text
			// with batch number and size 0.
			if (!isColumnGroupingAvaliable) {
				xmlContent = buildedXMLContent.toString();
				if (numberOfRecords > 0) {
					numberOfBatches = 1;
					xmlContent = xmlContent.replace("##extractedRecords##",extractedRecordXMLContent.toString());
					xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(fileIndex));
					xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(numberOfRecords));
				} else {
					xmlContent = xmlContent.replace("##extractedRecords##","Sorry! No Records");
					xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(0));
					xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(0));
				}
			} else if (isColumnGroupingAvaliable) {
				xmlContent = buildedXMLContent.toString();
				// A full batch with grouping undoes the +1 when it reports the size, so a counter
				// of 100 reports 100.
				if (hasNextBatch) {
					if (numberOfRecords > 0) {
						numberOfBatches = 1;
						xmlContent = xmlContent.replace("##extractedRecords##",extractedRecordXMLContent.toString());
						xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(fileIndex));
						xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(numberOfRecords - 1));
					} else {
						xmlContent = xmlContent.replace("##extractedRecords##","Sorry! No Records");
						xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(0));
						xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(0));
					}
				} else if (!hasNextBatch) {
					// With no further batch the grouped rows live in the builder's
					// finalJsonObject; they are converted to XML and the XML declaration is
					// stripped so the fragment can sit inside the template. The template is filled
					// only when that object has entries.
					jsonObject = extractPublisherTagBuilder.finalJsonObject;
					if (jsonObject != null && !jsonObject.equals("") && jsonObject.length() > 0) {
						xmlValue = restUtils.json2Xml(jsonObject.toString());
						xmlValue = xmlValue.replace("<?xml version='1.0'?>", "");
						extractedRecordXMLContent.append(xmlValue);
						xmlContent = xmlContent.replace("##extractedRecords##",extractedRecordXMLContent.toString());
						xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(fileIndex));
						xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(numberOfRecords + 1));
					}
				}
			}

			// INPROGRESS marks that the writer thread still has batches to write.
			if (isLoopBreaked || hasNextBatch) {
				executionStatus = "INPROGRESS";
			} else {
				executionStatus = "COMPLETED";
			}

			// With grouping and a further batch the +1 is taken off again; numberOfBatches is 1
			// only when content was placed, and stays 0 otherwise.
			extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(hasNextBatch ? numberOfRecords - 1 : numberOfRecords, numberOfBatches,executionStatus, 1, executionId,organizationId, "XTR_EXTRACTS");

			// The same result set, tag builder and running count go to the thread, which writes
			// the remaining batches. The result set is not closed in this method because the
			// thread keeps reading from it. When no thread takes it, it is closed below.
			if ((hasNextBatch && isColumnGroupingAvaliable) || !isColumnGroupingAvaliable) {
				extractPublisherFileWriterThread = new ExtractPublisherFileWriterThread(recordsPerBatch, appResultSet, extractVO.getExtractName(),extractVO.getDescription(), extractVO.getLoggedUserId(),extractVO.getExtractId(), executionId, extractVO.getOrgId(),extractColumnVOList, buildedXMLContent,numberOfRecords, isColumnGroupingAvaliable,extractPublisherTagBuilder, callerObjectType);
				extractPublisherFileWriterThread.start();
			} else if (!hasNextBatch && isColumnGroupingAvaliable) {
				executionStatus = "COMPLETED";
				extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(numberOfRecords + 1, 1, executionStatus,1, executionId, organizationId,"XTR_EXTRACTS");
			}
		} catch(AppException appException) {
			// ERROR tells the finally block to record the failure and to skip writing content when
			// nothing was counted.
			executionStatus = "ERROR";
			throw appException;
		} catch (Exception exception) {
			executionStatus = "ERROR";
			throw new AppException(this.getClass().getName(), "fileWritingProcessForPaginationMode", exception.getMessage(), exception);
		} finally {

			try {

				// The FileWriter has already created the "_1" file. With no rows it gets the
				// no-records content, unless the run failed.
				if (fileWriter != null && (numberOfRecords > 0 || !executionStatus.equals("ERROR"))) {
					fileWriter.write(xmlContent);
					fileWriter.close();
				} else if (fileWriter != null) {
					fileWriter.close();
				}

				if (executionStatus.equals("ERROR")) {
					extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(numberOfRecords,numberOfBatches, executionStatus,1, executionId, organizationId,"XTR_EXTRACTS");
				}

				// The thread stays null when grouping finished the work or when an exception came
				// before it was started, and in both cases the result set is closed here.
				if (extractPublisherFileWriterThread == null) {
					appResultSet.close(organizationId);
				}

			} catch(Exception exception) { 
				exception.printStackTrace();
				throw new AppException(this.getClass().getName(), "fileWritingProcessForPaginationMode",exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Reads the whole result set in this call, writes a file each time a batch fills, and in the
	 * finally block writes the last batch and records the totals.
	 */
	private void fileWritingProcessForFullMode(AppResultSet appResultSet,List<ExtractColumnVO> extractColumnVOList, StringBuffer buildedXMLContent, ExtractVO extractVO, String xmlFileName) throws AppException{
		int fileIndex = 1;
		int numberOfRecords = 0;
		int remainingFile = 0;
		int remainingRecord = 0;
		int totalNoOfBatches = 0;
		String xmlContent = "";
		String filePathName = "";
		String fileName = "";
		String executionStatus = "";
		FileWriter fileWriter = null;
		StringBuffer extractedRecordXMLContent = null;
		ExtractPublisherTagBuilder extractPublisherTagBuilder = null;
		ExtractPublisherExecutionDAO extractPublisherExecutionDAO = null;
		JSONObject jsonObject = null;
		RestUtils restUtils = null;
		String xmlValue = "";
		boolean isColumnGroupingAvaliable = false;
		
		try {
			extractPublisherTagBuilder = new ExtractPublisherTagBuilder();
			extractPublisherExecutionDAO = new ExtractPublisherExecutionDAO();
			extractedRecordXMLContent = new StringBuffer();
			filePathName = xmlFileName.substring(0, xmlFileName.lastIndexOf("/"));
			fileName = FilenameUtils.getBaseName(xmlFileName);
			xmlFileName = fileName + "_" + fileIndex + ".xml";
			restUtils = new RestUtils();
			isColumnGroupingAvaliable = getColumnGroupingVOList(extractPublisherTagBuilder);

			while (appResultSet.next()) {
				if (isColumnGroupingAvaliable == false) {
					// Without grouping the row is counted before it is built; with grouping the
					// count is taken from the tag builder after building.
					numberOfRecords++;
				}

				// Flushes the previous batch when the current row starts a new one. With
				// recordsPerBatch 100, row 101 gives (101 - 1) % 100 == 0, so rows 1 to 100 go to
				// 12_3_5_1.xml, fileIndex becomes 2 and row 101 starts a new buffer. The != 1 test
				// stops the first row, where 0 % 100 is also 0, and the length test stops an empty
				// file.
				if (numberOfRecords != 1 && (numberOfRecords - 1) % recordsPerBatch == 0 && extractedRecordXMLContent != null && extractedRecordXMLContent.length() > 0) {
					xmlContent = buildedXMLContent.toString();
					if (numberOfRecords > 0) {
						xmlContent = xmlContent.replace("##extractedRecords##",extractedRecordXMLContent.toString());
						xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(fileIndex));
						// Every file written inside the loop holds exactly one full batch, so the
						// size is recordsPerBatch.
						xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(recordsPerBatch));
					}
					// A new writer is opened and closed for each batch file, in append mode.
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					fileWriter.write(xmlContent);
					fileWriter.close();
					fileIndex++;
					extractedRecordXMLContent = new StringBuffer();
					xmlFileName = fileName + "_" + fileIndex + ".xml";
				}
				extractedRecordXMLContent = extractPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet,extractedRecordXMLContent, numberOfRecords, extractColumnVOList,isColumnGroupingAvaliable, null, null, null, 0);

				if (isColumnGroupingAvaliable) {
					numberOfRecords = extractPublisherTagBuilder.numberOfRecords;
					// The +1 makes the next row's (numberOfRecords - 1) test look at the builder's
					// own count.
					numberOfRecords++;
				}
			}

			// With grouping the count changes after the in-loop test, so the last row's count is
			// tested once more here before the final batch is written.
			if (numberOfRecords != 1 && (numberOfRecords - 1) % recordsPerBatch == 0 && isColumnGroupingAvaliable && extractedRecordXMLContent.length() > 0) {
				xmlContent = buildedXMLContent.toString();
				if (numberOfRecords > 0) {
					xmlContent = xmlContent.replace("##extractedRecords##",extractedRecordXMLContent.toString());
					xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(fileIndex));
					xmlContent = xmlContent.replace("##currentBatchSize##",String.valueOf(recordsPerBatch));
				}
				fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
				fileWriter.write(xmlContent);
				fileWriter.close();
				fileIndex++;
				extractedRecordXMLContent = new StringBuffer();
				xmlFileName = fileName + "_" + fileIndex + ".xml";
			}

			// Grouped rows still held as JSON are added to the current buffer as XML, declaration
			// removed.
			if (isColumnGroupingAvaliable) {
				jsonObject = extractPublisherTagBuilder.finalJsonObject;
				if (jsonObject != null && !jsonObject.equals("") && jsonObject.length() > 0) {
					xmlValue = restUtils.json2Xml(jsonObject.toString());
					xmlValue = xmlValue.replace("<?xml version='1.0'?>", "");
					extractedRecordXMLContent.append(xmlValue);
				}
			}

			// For example 250 records with batches of 100 give remainder 50, one extra file and 3
			// batches; 200 records give remainder 0 and 2 batches.
			remainingRecord = numberOfRecords % recordsPerBatch;
			remainingFile = remainingRecord != 0 ? 1 : 0;
			totalNoOfBatches = (numberOfRecords / recordsPerBatch) + remainingFile;
			executionStatus = "COMPLETED";
		} catch(AppException appException) {
			executionStatus = "ERROR";
			throw appException;
		} catch (Exception exception) {
			executionStatus = "ERROR";
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "fileWritingProcessForFullMode", exception.getMessage(), exception);
		} finally {
			try {
				// Closed first in finally, so the result set is released on success and on failure
				// alike.
				appResultSet.close(organizationId);

				// The last buffer is written whenever any record was counted, even on failure.
				if (numberOfRecords > 0) {
					int beginIndex = 0;
					int endIndex = 0;
					String haveToReplaceCurrentBatchSize = "0";
					xmlContent = buildedXMLContent.toString();
					xmlContent = xmlContent.replace("##extractedRecords##",extractedRecordXMLContent.toString());
					xmlContent = xmlContent.replace("##currentBatchNumber##",String.valueOf(fileIndex));
					// 18 is the length of "<currentBatchSize>"
					beginIndex = xmlContent.indexOf("<currentBatchSize>") + 18;
					endIndex = xmlContent.indexOf("</currentBatchSize>");
					// A zero remainder means the last batch is full, as in 200 records with
					// batches of 100, giving 100.
					if (remainingRecord == 0) {
						haveToReplaceCurrentBatchSize = String.valueOf(recordsPerBatch);
					} else {
						haveToReplaceCurrentBatchSize = String.valueOf(remainingRecord);
					}
					// String.replace swaps every occurrence of the text found between the
					// batch-size tags for the final size.
					xmlContent = xmlContent.replace(xmlContent.substring(beginIndex, endIndex),haveToReplaceCurrentBatchSize);
					fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
					fileWriter.write(xmlContent);
					fileWriter.close();
				}
				// On failure before the totals are worked out, totalNoOfBatches is still 0 and the
				// status written is ERROR.
				extractPublisherExecutionDAO.updateExtractPublisherExecutionInfo(numberOfRecords, totalNoOfBatches,executionStatus, 1, executionId, organizationId,"XTR_EXTRACTS");
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fileWritingProcessForFullMode", exception.getMessage(), exception);
			}
		}
	}

	/*
	 * 1. fetch the group columns details. 
	 * 2. check if the group columns details available or not. 
	 * 3. if available then form json object map for group columns.
	 * */
	private boolean getColumnGroupingVOList(ExtractPublisherTagBuilder extractPublisherTagBuilder) throws AppException {
		// Loads grouping rows for publishedServiceId and organizationId, copies them into VOs, and
		// when any exist primes the tag builder with formJsonObjectMap. It must run before the
		// first buildExtractedRecordAsXML call, because both modes pass its result to that call as
		// the grouping flag.
		List<PublisherColumnGroupingVO> columnGroupingVOList = null;
		ExtractPublisherDAO extractPublisherDAO = null;
		List<?> columnGroupingEOList = null;
		boolean isColumnGroupingAvaliable = false;

		try {
			columnGroupingVOList = new ArrayList<PublisherColumnGroupingVO>();
			extractPublisherDAO = new ExtractPublisherDAO();
			columnGroupingEOList = extractPublisherDAO.fetchColumnGroupingDetails(publishedServiceId,organizationId);
			columnGroupingVOList = (List<PublisherColumnGroupingVO>) new SpringBeanUtils().populateEOListToVOList(columnGroupingEOList, columnGroupingVOList,new PublisherColumnGroupingVO());
			// An empty or null list leaves the flag false, so the plain row-counting path is used.
			if (columnGroupingVOList != null && columnGroupingVOList.size() > 0) {
				isColumnGroupingAvaliable = true;
				extractPublisherTagBuilder.formJsonObjectMap(columnGroupingVOList);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fileWritingProcessForFullMode", exception.getMessage(), exception);
		}

		return isColumnGroupingAvaliable;
	}
}
