/*
 * Streams the rows of an AppResultSet into JSON arrays on a worker thread and writes them out in
 * batches of 30 rows. Each batch becomes a numbered text file, both in a local directory under the
 * node install path and through the file-server configuration service. The constructor clears and
 * recreates the local directory. run drives startFileWritingProcess, which builds one JSON object
 * per row with the two fillJsonObject methods, flushes batches through writeTextFile and closes
 * the result set at the end. A shared thread registry from AppDataCoreConstants, keyed by thread
 * name, user id and organization id, lets an XTR run be stopped early, and run removes the entry
 * when it ends.
 */
package com.evravan.appextract.util;

import com.evravan.appdatacore.util.AppDataCoreConstants;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * It is used to set the data to JSON objects from the resultset and write the
 * json objects in the file
 *
 */
public final class SlickGridDataWritingProcess extends  Thread {
	private AppResultSet  appResultSet = null; 
	/**
	 * Column labels read for each row, in this order; each is looked up in
	 * columnNameAndJavaDataTypeMap to choose how its value is converted.
	 */
	List<String>  columnNameList;
	private Map<String, String> columnNameAndJavaDataTypeMap;
	private JSONUtils jsonUtils;
	private String threadName;
	/**
	 * Local directory set by init that holds the batch files.
	 */
	private String filePath;
	/**
	 * Rows written so far. It is incremented only after a row is added to the batch, so while a
	 * row is being filled it equals that row's zero-based position; after the run it is the total
	 * row count.
	 */
	public int numberOfRecords;
	private int organizationId;
	private int userId;
	private String threadType;

	/**
	 * organizationId and userId must be assigned before init is called, because init builds the
	 * directory path from them; an IOException from clearing the directory propagates out of the
	 * constructor.
	 */
	public SlickGridDataWritingProcess(final String threadType, String threadName, List<String> columnNameList,
			AppResultSet appResultSet1, Map<String, String> columnNameAndJavaDataType1, UserProfileVO userProfileVO)
			throws IOException {
		this.appResultSet = appResultSet1;
		this.columnNameList = columnNameList;
		this.columnNameAndJavaDataTypeMap = columnNameAndJavaDataType1;
		jsonUtils = new JSONUtils(userProfileVO);
		this.threadName = threadName;
		numberOfRecords = 0;
		organizationId = userProfileVO.getOrgId();
		userId = userProfileVO.getUserId();
		this.threadType = threadType;
		init(this.threadType, userId);
	}

	/**
	 * Deletes any existing directory for this thread type, user and organization and recreates it
	 * empty, so files left by an earlier run with the same key do not mix with the new batches.
	 */
	private void init(final String threadType, int userId) throws IOException {
		File file = null;
		filePath = BaseConstants.NODE_INSTALL_PATH + "/appextract/viewDataFiles/" + threadType + "_" + userId + "_"
				+ organizationId;
		file = new File(filePath);
		if (file.isDirectory()) {
			FileUtils.deleteDirectory(file);
		}
		file.mkdirs();
	}

	/**
	 * Exceptions are printed rather than rethrown; the finally block removes this thread's
	 * registry entry whether the run finished, failed or was stopped.
	 */
	@Override
	public void run() {
		Map<String, SlickGridDataWritingProcess> threadObject = null;
		try {
			startFileWritingProcess();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			threadObject = AppDataCoreConstants.getThreadobject();
			if (threadObject.size() > 0) {
				threadObject.remove(threadName + "_" + userId + "_" + organizationId);
			}

		}
	}

	public  void startFileWritingProcess() throws AppException {
		JsonParser jsonParser;
		JsonObject jsonObject = null;
		JsonArray jsonArray;
		JsonElement jsonElement = null;
		int fileIndex = 1;
		int count = 0;
		Map<String, SlickGridDataWritingProcess> threadObject = null;
		jsonParser = new JsonParser();
		jsonArray = new JsonArray();
		try {
			threadObject = AppDataCoreConstants.getThreadobject();
			while (appResultSet.next()) {
				// "XTR" threads stop as soon as they are removed from the thread registry
				if (!(threadObject.containsKey(threadName + "_" + userId + "_" + organizationId)
						|| !threadType.equals("XTR"))) {
					break;
				}
				jsonObject = new JsonObject();
				count++;
				// sl.no is the one-based row number, while fillJsonObject sets id to
				// numberOfRecords, which is one lower: the first row gets sl.no 1 and id 0.
				jsonObject.addProperty("sl.no", count);
				fillJsonObject(jsonObject, jsonArray);
				jsonElement = jsonParser.parse(jsonObject.toString());
				jsonArray.add(jsonElement);
				jsonElement = null;
				jsonObject = null;
				// every 30 rows are written to a separate file
				if (count % 30 == 0) {
					// writeTextFile returns a fresh empty array, so the next batch starts empty;
					// with 65 rows, files 1 and 2 are written here at rows 30 and 60, and the last
					// 5 rows go to file 3 in the finally block.
					jsonArray = writeTextFile(jsonArray, fileIndex);
					fileIndex++;
				}
				numberOfRecords++;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "startFileWritingProcess", exception.getMessage(), exception);
		} finally {
			try {
				// Flushes the rows left after the last full batch, also when the loop ended by a
				// break or an exception; when the count is an exact multiple of 30 the array is
				// already empty and no extra file is written.
				if (jsonArray != null && jsonArray.size() > 0) {
					jsonArray = writeTextFile(jsonArray, fileIndex);
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "startFileWritingProcess", exception.getMessage(),
						exception);
			}
			appResultSet.close(organizationId);
		}
	}
 

	/**
	 * Adds the id property and then one property per listed column for the result set's current
	 * row; the jsonArray parameter is not read here.
	 */
	private void fillJsonObject(JsonObject jsonObject, JsonArray jsonArray) throws AppException {
		String dataType = "";
		try {
			jsonObject.addProperty("id", numberOfRecords);
			for (String columnName : columnNameList) {
				dataType = columnNameAndJavaDataTypeMap.get(columnName);
				fillJsonObject(jsonObject, columnName, dataType);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fillJsonObject", exception.getMessage(), exception);
		}
	}

	/**
	 * Reads the column from the current row and converts it according to the Java type name
	 * recorded for the column. A null or empty type name or a null value yields an empty string,
	 * while a non-null value whose type name matches none of the branches adds no property at all.
	 */
	private  void fillJsonObject(JsonObject jsonObject, String columnLabel, String dataType) throws AppException {
		Object columnValue = null;
		try {
			columnValue = appResultSet.getObject(columnLabel);
			if (dataType != null && !(dataType.equals("")) && columnValue != null) {
				if (dataType.equals("java.lang.String")) {
					jsonObject.addProperty(columnLabel, (String) columnValue);
				} else if (dataType.equals("java.sql.Timestamp") 
						|| dataType.equals("oracle.sql.TIMESTAMP")  ||
						 dataType.equals("oracle.sql.TIMESTAMPTZ")
						|| dataType.equals("oracle.sql.TIMESTAMPLTZ")  ) {
					// A timestamp-typed column may still deliver a java.sql.Date, so the runtime
					// class is checked before casting. TIMESTAMPTZ and TIMESTAMPLTZ values keep
					// their own toString form, and anything else is cast to Timestamp and
					// formatted as a date only.
					if (columnValue instanceof java.sql.Date) {
						jsonObject.addProperty(columnLabel, DateUtilities
								.convertSqlDateToString((java.sql.Date) columnValue, "dd-MMM-yyyy"));
					} else if (columnValue instanceof TIMESTAMPTZ) {
						jsonObject.addProperty(columnLabel, ((TIMESTAMPTZ) columnValue).toString());
					} else if (columnValue instanceof TIMESTAMPLTZ) {
						
						jsonObject.addProperty(columnLabel, ((TIMESTAMPLTZ) columnValue).toString());
					} else {
						jsonObject.addProperty(columnLabel, DateUtilities.convertTimestampToString(
								(Timestamp) columnValue, "dd-MMM-yyyy"));
					}
				} else if (dataType.equals("java.sql.Date") || dataType.equals("oracle.sql.DATE")) {
					jsonObject.addProperty(columnLabel,
							DateUtilities.convertSqlDateToString((Date) columnValue, "dd-MMM-yyyy"));
				} else if (dataType.equals("oracle.jdbc.OracleClob")) {
					jsonObject.addProperty(columnLabel, clobToString((Clob) columnValue));
				} else if (dataType.equals("java.lang.Integer") || dataType.equals("java.math.BigDecimal")) {
					// Integer and BigDecimal values are stored as JSON strings, while the Float,
					// Double and Long branches below store JSON numbers.
					jsonObject.addProperty(columnLabel, (columnValue).toString());
				} else if (dataType.equals("java.lang.Float")) {
					jsonObject.addProperty(columnLabel, Float.valueOf(columnValue.toString()));

				} else if (dataType.equals("java.lang.Double")) {
					jsonObject.addProperty(columnLabel, Double.valueOf(columnValue.toString()));

				} else if (dataType.equals("java.lang.Long")) {
					jsonObject.addProperty(columnLabel, Long.valueOf(columnValue.toString()));
				} else if (dataType.equals("AppDate")
						|| dataType.equals("com.evravan.base.type.AppDate")) {
					// The App* types are read as a long or double through their string form and
					// formatted by JSONUtils for the user profile given to the constructor.
					jsonObject.addProperty(columnLabel, jsonUtils.getAppDateValue(Long.valueOf(columnValue.toString())));

				} else if (dataType.equals("AppTimeStamp")
						|| dataType.equals("com.evravan.base.type.AppTimeStamp")) {
					jsonObject.addProperty(columnLabel, jsonUtils
							.getAppTimeStampValue(Long.valueOf(appResultSet.getObject(columnLabel).toString())));

				} else if (dataType.equals("AppNumber")
						|| dataType.equals("com.evravan.base.type.AppNumber")) {
					jsonObject.addProperty(columnLabel, jsonUtils.getAppNumberValue(Long.valueOf(columnValue.toString())));
				} else if (dataType.equals("AppDecimal")
						|| dataType.equals("com.evravan.base.type.AppDecimal")) {
					jsonObject.addProperty(columnLabel, jsonUtils
							.getAppDecimalValue(Double.valueOf(appResultSet.getObject(columnLabel).toString())));

				} else if (dataType.equals("AppCurrency")
						|| dataType.equals("com.evravan.base.type.AppCurrency")) {
					jsonObject.addProperty(columnLabel, jsonUtils
							.getAppCurrencyValue(Double.valueOf(appResultSet.getObject(columnLabel).toString())));

				}
			} else {
				jsonObject.addProperty(columnLabel, "");
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fillJsonObject", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Writes the batch as UTF-8 JSON to the local file named from the thread name plus index, then
	 * sends the same bytes to the file-server service under the folder built from thread type,
	 * user id and organization id. The array returned is always a new empty one, even when writing
	 * fails.
	 */
	private  JsonArray writeTextFile(JsonArray jsonArray, int fileIndex) throws AppException {
		IConfigurationService service = null;
		try {
			System.out.println("WRITING");
			byte[] fileDataInBytes = jsonArray.toString().getBytes("utf-8");
			// The local copy is what ViewResultDataWritingProcess writes to the file server again.
			FileUtils.writeByteArrayToFile(new File(filePath + "/" + threadName + "_" + fileIndex + ".txt"), fileDataInBytes);
			service = (IConfigurationService) NodeContext.getContext(organizationId, "file", userId, "configuration");
			service.writeFile(threadName + "_" + fileIndex, "appextract/" + threadType + "_" + userId + "_"
					+ organizationId, fileDataInBytes);

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "writeTextFile", exception.getMessage(), exception);
		} finally {
			try {
				System.out.println("FINISHED");
				jsonArray = new JsonArray();
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "writeTextFile", exception.getMessage(), exception);
			}
		}
		return jsonArray;
	}


	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	 /**
	  * Reads the CLOB line by line and joins the lines without separators, so line breaks in the
	  * stored text are not kept.
	  */
	 private String  clobToString(Clob data)throws AppException {
		 Reader reader = null;
		 StringBuilder stringBuilder = null;
		 BufferedReader bufferReader = null;
		 String line;
		 try {
		 stringBuilder = new StringBuilder();
		 reader = data.getCharacterStream();
		 bufferReader = new BufferedReader(reader);

		 while((line = bufferReader.readLine()) != null) {
		 stringBuilder.append(line);
		 }
		 bufferReader.close();
		 }catch(Exception exception) {
			 throw new AppException(getClass().getName(), "clobToString", exception.getMessage(), exception);
		 }
		 return stringBuilder.toString();
		}


}
