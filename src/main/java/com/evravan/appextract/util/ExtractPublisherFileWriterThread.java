/*
 * Writes the rows of an extract result set into numbered XML batch files on a background thread,
 * then records the run's totals and status against its execution id. Each batch is the shared
 * template in buildedXMLContent with its record, batch-number and batch-size placeholders filled
 * in, and it is appended to a file named from the extract, user and organization ids. Without
 * column grouping this class cuts the batches itself. With grouping, the
 * ExtractPublisherTagBuilder writes the batches during the loop and exposes its record count, file
 * index and a final JSON object, which this class reads back to write the last file. The result
 * set is closed and the execution row is updated in every outcome.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.rest.RestUtils;
import com.evravan.apppublisher.dao.ExtractPublisherExecutionDAO;
import com.evravan.apppublisher.entity.ExtractPublisherExecutionEO;
import com.evravan.base.constants.BaseConstants;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public final class ExtractPublisherFileWriterThread extends Thread {
	
	/**
	 * Used as a divisor and modulus throughout, so it must be above zero.
	 */
	public int recordsPerBatch;
	public AppResultSet appResultSet;
	public String extractName;
	public String description;
	public int loggedUserId;
	public int extractId;
	public int executionId;
	public int organizationId;
	public int totalRecords;
	public int totalBatches;
	/**
	 * Starting row number. Rows read by this thread are counted on top of it, so the reported
	 * total includes it.
	 */
	public int numberOfRecords;
	/**
	 * Template shared with the tag builder. It holds the ##extractedRecords##,
	 * ##currentBatchNumber## and ##currentBatchSize## placeholders that are filled once per batch.
	 */
	public StringBuffer buildedXMLContent;
	public List<ExtractColumnVO> extractColumnVOList;
	public boolean isColumnGroupingAvaliable;
	public ExtractPublisherTagBuilder extractPublisherTagBuilder;
	private String callerObjectType = null;
    
	public ExtractPublisherFileWriterThread(int recordsPerBatch, AppResultSet appResultSet, String extractName, String description,
			int loggedUserId, int extractId, int executionId, int organizationId, List<ExtractColumnVO> extractColumnVOList,
			StringBuffer buildedXMLContent, int numberOfRecords, boolean isColumnGroupingAvaliable, ExtractPublisherTagBuilder extractPublisherTagBuilder, String callerObjectType) {
		
		this.numberOfRecords = numberOfRecords;
		this.recordsPerBatch = recordsPerBatch;
		this.appResultSet = appResultSet;
		this.extractName = extractName;
		this.description = description;
		this.loggedUserId = loggedUserId;
		this.extractId = extractId;
		this.executionId = executionId;
		this.organizationId = organizationId;
		this.extractColumnVOList = extractColumnVOList;
		this.buildedXMLContent = buildedXMLContent;
		this.isColumnGroupingAvaliable = isColumnGroupingAvaliable;
		this.extractPublisherTagBuilder = extractPublisherTagBuilder;
		this.callerObjectType = callerObjectType;
		
	}
	
	/**
	 * Exceptions are printed here rather than rethrown, because nothing joins this thread to
	 * receive them.
	 */
	public void run() {
		
		try {
			startXmlFilewriteProcess();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
	}
	
	private void startXmlFilewriteProcess() throws AppException {
		
		// Batch files are numbered from 2. For extract 7, user 3 and organization 1, the first
		// batch goes to 7_3_1_2.xml.
		int fileIndex = 2;
		int numberOfRecords = 0;
		int rowNO = 0;
		int remainingRecord = 0;
		int totalNoOfBatches = 0;
		int remainingNumberOfRecordsAsBatchSize = 0;
		
		
		String xmlContent = "";
		String filePathName = "";
		String xmlFileName = "";
		String fileName = "";
		
		FileWriter fileWriter = null;
		StringBuffer extractedRecordXMLContent = null;
		
		ExtractPublisherExecutionEO extractPublisherExecutionEO = null;
		
		JSONObject jsonObject = null;
		RestUtils restUtils = null;
		String xmlValue = "";
		
		try {
			
			extractPublisherExecutionEO = new ExtractPublisherExecutionEO();
			restUtils = new RestUtils();
			
			extractPublisherExecutionEO.setExecutionId(executionId);
			
			rowNO = this.numberOfRecords;
			extractedRecordXMLContent = new StringBuffer();
			
			// This full path is never written. Only its directory and its base name are kept, and
			// they are used to build each batch file name.
			xmlFileName = BaseConstants.NODE_INSTALL_PATH + "/" + "appextract/publishedData/" + callerObjectType + "/" + extractId + "_" + executionId + "/" + extractId + "_" +  loggedUserId + "_" + organizationId + ".xml";
			filePathName = xmlFileName.substring(0, xmlFileName.lastIndexOf("/"));
			fileName = FilenameUtils.getBaseName(xmlFileName);
			
			while (appResultSet.next()) {
				
				if (!isColumnGroupingAvaliable) {
					
					rowNO += 1;
					numberOfRecords += 1;
					
					// Flushes the xmlContent built after the previous row. With recordsPerBatch
					// 10, the 11th row gives 11 % 10 == 1, so rows 1 to 10 go to file _2 and the
					// buffer is reset for row 11.
					if (numberOfRecords != 1 && (numberOfRecords % recordsPerBatch == 1)) {
						
						xmlFileName = fileName + "_" + fileIndex + ".xml";
						fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
						fileWriter.write(xmlContent);
						fileWriter.close();
						fileIndex += 1;
						
						extractedRecordXMLContent = new StringBuffer();
						
					} else if (numberOfRecords != 1 && (recordsPerBatch == 1)) {
						
						// With a batch size of 1, n % 1 is never 1, so this branch flushes on
						// every row after the first.
						xmlFileName = fileName + "_" + fileIndex + ".xml";
						fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
						fileWriter.write(xmlContent);
						fileWriter.close();
						fileIndex += 1;
						
						extractedRecordXMLContent = new StringBuffer();
						
					}
					
				}
				
				// Returns the record buffer with the current row's XML added. In grouping mode the
				// builder also writes finished batches to the directory and base name it is given.
				extractedRecordXMLContent = extractPublisherTagBuilder.buildExtractedRecordAsXML(appResultSet, extractedRecordXMLContent, rowNO, extractColumnVOList, isColumnGroupingAvaliable, buildedXMLContent, filePathName, fileName, recordsPerBatch);
				
				if (isColumnGroupingAvaliable) {
					
					// The builder's count and index replace the local ones, so the final file and
					// the totals continue from where the builder stopped.
					numberOfRecords = extractPublisherTagBuilder.numberOfRecords;
					numberOfRecords += 1;
					rowNO = numberOfRecords;
					
					fileIndex = extractPublisherTagBuilder.fileIndex;
					
				} else if (!isColumnGroupingAvaliable) {
					
					// Rebuilt from the template after every row, so xmlContent always holds the
					// batch so far, ready for the next flush or the final write.
					xmlContent = buildedXMLContent.toString();
					
					if (numberOfRecords > 0) {
						
						xmlContent = xmlContent.replace("##extractedRecords##", extractedRecordXMLContent.toString());
						xmlContent = xmlContent.replace("##currentBatchNumber##", String.valueOf(fileIndex));
						xmlContent = xmlContent.replace("##currentBatchSize##", String.valueOf(recordsPerBatch));
						
					}
					
				}
				
			}
			
			// Skipped only when the count ends at exactly 1. If the result set was empty the count
			// stays 0, and a file with no records is still written.
			if (!(numberOfRecords == 1) && isColumnGroupingAvaliable) {
				
				xmlContent = buildedXMLContent.toString();
				
				jsonObject = extractPublisherTagBuilder.finalJsonObject;
				if (jsonObject != null && !jsonObject.equals("") && jsonObject.length() > 0) {
					
					xmlValue = restUtils.json2Xml(jsonObject.toString());
					// Removes the declaration that json2Xml adds, so the fragment can be embedded
					// inside the template.
					xmlValue = xmlValue.replace("<?xml version='1.0'?>", "");
					
					extractedRecordXMLContent.append(xmlValue);
					
				}
				
				xmlContent = xmlContent.replace("##extractedRecords##", extractedRecordXMLContent.toString());
				xmlContent = xmlContent.replace("##currentBatchNumber##", String.valueOf(fileIndex));
				
				// Batch size of the last file. For 23 records in batches of 10 it is 3; an exact
				// multiple such as 20 reports the full 10.
				remainingNumberOfRecordsAsBatchSize = numberOfRecords % recordsPerBatch;
				if (remainingNumberOfRecordsAsBatchSize == 0) {
					remainingNumberOfRecordsAsBatchSize = recordsPerBatch;
				}
				xmlContent = xmlContent.replace("##currentBatchSize##", String.valueOf(remainingNumberOfRecordsAsBatchSize));
				
				xmlFileName = fileName + "_" + fileIndex + ".xml";
				fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
				fileWriter.write(xmlContent);
				fileWriter.close();
				fileIndex += 1;
				
				extractedRecordXMLContent = new StringBuffer();
				
			}
			
			// Ceiling division. For rowNO 25 and batch size 10 this gives 2 + 1 = 3 batches.
			remainingRecord = (rowNO % recordsPerBatch != 0) ? 1 : 0;
			totalNoOfBatches = (rowNO / recordsPerBatch) + remainingRecord;
			
			extractPublisherExecutionEO.setTotalNoOfRecords(rowNO);
			extractPublisherExecutionEO.setTotalNoOfBatches(totalNoOfBatches);
			extractPublisherExecutionEO.setStatus("COMPLETED");
			
		} catch (AppException appException) {
			// Setting the status before rethrowing lets the finally block record ERROR on the
			// execution row.
			extractPublisherExecutionEO.setStatus("ERROR");
			throw appException;
		} catch (Exception exception) {
			extractPublisherExecutionEO.setStatus("ERROR");
			throw new AppException(getClass().getName(), "startXmlFilewriteProcess", exception.getMessage(), exception);
		} finally {
			
			try {
				
				// Closed before the last write so the result set is released even when the loop
				// failed.
				appResultSet.close(organizationId);
				
				// Writes the trailing partial batch that the loop never flushed. This step only
				// runs when the rows exceed one batch.
				if (rowNO > recordsPerBatch) {
					
					if ((rowNO % recordsPerBatch > 0) || (recordsPerBatch == 1) || (extractedRecordXMLContent.toString().length() > 0)) {
						if (!isColumnGroupingAvaliable) {
							
							// At this point xmlContent already carries recordsPerBatch from the
							// per-row replacement. These indexes locate that value so it can be
							// spliced out.
							int beginIndex = xmlContent.indexOf("<currentBatchSize>") + "<currentBatchSize>".length();
							int endIndex = xmlContent.indexOf("</currentBatchSize>");
							String haveToReplaceCurrentBatchSize = "0";
							
							xmlFileName = fileName + "_" + fileIndex + ".xml";
							fileWriter = new FileWriter(new File(filePathName + "/" + xmlFileName), true);
							xmlContent = xmlContent.replace("##extractedRecords##", extractedRecordXMLContent.toString());
							xmlContent = xmlContent.replace("##currentBatchNumber##", String.valueOf(fileIndex));
							
							// For 23 rows in batches of 10, the last file reports 3.
							remainingNumberOfRecordsAsBatchSize = rowNO % recordsPerBatch;
							if (remainingNumberOfRecordsAsBatchSize == 0) {
								haveToReplaceCurrentBatchSize = String.valueOf(recordsPerBatch);
							} else {
								haveToReplaceCurrentBatchSize = String.valueOf(remainingNumberOfRecordsAsBatchSize);
							}
							
							// Replace only the value inside the currentBatchSize tag, not every occurrence of it
							xmlContent = xmlContent.substring(0, beginIndex) + haveToReplaceCurrentBatchSize + xmlContent.substring(endIndex);
							
							fileWriter.write(xmlContent);
							fileWriter.close();
							
						}
						
					}
					
				}
				
				// Runs after both success and failure, so the stored status is COMPLETED or ERROR.
				updateExecutionProcess(extractPublisherExecutionEO, organizationId);
				
			} catch (AppException appException) {
				throw appException;
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "startXmlFilewriteProcess", exception.getMessage(), exception);
			}
			
		}
		
	}
	
	/**
	 * Copies the totals, status and batch number from the entity and passes them to the DAO,
	 * together with the organization and a fixed table-name string. Other errors are wrapped in
	 * AppException.
	 */
	private void updateExecutionProcess(ExtractPublisherExecutionEO extractPublisherExecutionEO, int organizationId) throws AppException {
		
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
			
			extractpublisherExecutionDAO.updateExtractPublisherExecutionInfo(totalNumberOfRecords, totalNumberOfBatches, executionStatus, batchNumber, executionId, organizationId, "XTR_EXTRACTS");
			
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateExecutionProcess", exception.getMessage(), exception);
		}
		
	}
	
}
