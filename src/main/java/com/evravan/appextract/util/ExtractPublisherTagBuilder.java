/*
 * Builds the text an extract publisher sends and returns: a sample REST request body, status and
 * next-batch blocks, an XML output skeleton with ##name## placeholders, and each result-set row
 * rendered as XML. Request samples are assembled as XML tags and turned into JSON through
 * RestUtils.xml2Json unless the format is "XML". Grouped row output keeps its state in instance
 * fields across calls. formJsonObjectMap must run first to record the column-to-group layout. Each
 * buildExtractedRecordAsXML call then reads one row, merges it into a JSON tree, and emits the
 * previous top-level group as XML once a new one starts. Batches go to numbered files through
 * fileWritingProcess.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.rest.RestUtils;
import com.evravan.apppublisher.vo.ExtractPublisherExecutionVO;
import com.evravan.apppublisher.vo.PublisherColumnGroupingVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.core.vo.ParameterVO;

import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unchecked warnings are suppressed because the grouping code casts a List<?> to grouping VOs and
 * walks raw iterators over map entries.
 */
@SuppressWarnings("unchecked")
public class ExtractPublisherTagBuilder {
	
	// Map Values
	private LinkedHashMap<String, String> groupNameAsKeyMap = new LinkedHashMap<String, String>();
	/**
	 * Parent group name ("Parent" for groups without one) mapped to group name, mapped to the
	 * '#'-joined display names of that group's columns. Filled by formJsonObjectMap and read by
	 * the row methods to know which columns make up each group and which groups sit under which
	 * parent.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String>> parentChildColumnsMap = new LinkedHashMap<String, LinkedHashMap<String, String>>();
	//Added to Construct JSON using map
	LinkedHashMap<String,JSONObject> groupNameWithValuesMap = new LinkedHashMap<String,JSONObject>();
	//Added to Construct JSON using map
	LinkedHashMap<String,JSONObject> finalMapValue = new LinkedHashMap<String,JSONObject>();
	//Added to Construct JSON using map
	List<String> lastChildList =  new ArrayList<String>();
	
	
	/**
	 * Construct Form input_Data based on input parameters for Rest API's
	 * 
	 * @param inputParameterMap
	 * @param inputFormat
	 * @param synchronousMode
	 * @param authenticationMode
	 * @return formedInputData
	 * @exception AppException
	 */

	public String formRESTSampleInputData(HashMap<String, ParameterVO> inputParameterMap,
			String inputFormat,String synchronousMode,String authenticationMode) throws AppException {
		
		final String	className	= getClass().getName();
		final String	methodName	= "formRESTSampleInputData";
		AppException appException;
		String formedInputData = null;

		// Note the argument order: synchronousMode is passed before inputFormat. An AppException
		// from the builder is rethrown as is; any other failure is wrapped with this method's
		// name.
		try {
				formedInputData = formInputParameters(inputParameterMap,synchronousMode,inputFormat,authenticationMode);
				
			} catch (AppException objAppException) {
				throw objAppException;
			} catch (Exception experp) {
				appException = new AppException(className, methodName, experp.getMessage(), experp);
				throw appException;
			}

		return formedInputData;
	}
	
	/**
	 * Produces an <extractInput> skeleton in this order: credential placeholders, an optional
	 * ExecutionParams block, "?" placeholders for plain user inputs, and a dataObjects section
	 * grouped by data object name. The caller's map is changed: the extraction mode and extract
	 * iterator keys are removed from it. Any failure, including one from the helper methods, comes
	 * back wrapped in a new AppException.
	 */
	private String formInputParameters(HashMap<String, ParameterVO> inputParameterMap, String synchronousMode, String inputFormat,String authenticationMode) throws AppException {
	
		boolean						doesInputParameterMapAvailable							= false;
		boolean						doesMandatoryAvailable									= false;
		boolean						isPagination											= false;
		boolean						containsDataExtractionModeKey							= false;
		StringBuffer				inputParameterBuffer									= null;
		// Map keys have the shape "<section>#<param>", or "Data
		// Objects#<label>:<name>#<section>#<param>" for data object parameters. These constants
		// are matched against them whole or as substrings.
		String						dataExtractionModeKey									= "Extract Params#DATA_EXTRACTION_MODE";
		String						iteratorOutputRequiredKey								= "Extract Params#ITERATOR_OUTPUT_REQUIRED";
		String						dataObjectIteratorOutputRequiredKey						= "Data Object Params#ITERATOR_OUTPUT_REQUIRED";
		String						dataObjectSyncModeKey									= "Data Object Params#DATA_OBJECT_SYNC_MODE";
		String						dataObjectRunTimeUserInputParameterKey					= "Data Objects#Data Object";
		String						parameterName											= "";
		String						formedInputParameter									= "";
		String						isMandatory												= "";
		ParameterVO					parameterVO												= null;																						
		Entry<String, ParameterVO>	userInputParameterVOMap;																											
		RestUtils					restUtils												= null;
		Set<String>					dataObjectNames											= null;
		Set<String>					keySet													= null;
		List<String>				keyList													= null;
		String						inputParameterMapKey									= null;
		String[]					dataObjectKey											= null;
		String						dataObjectName											= null;
		boolean 					ifInputParameterMapContainsDataObject					= false;
		StringBuffer				currentDataObjectBuffer									= null;
		HashMap<String, LinkedHashMap<String,ParameterVO>>			dataObjectMap			= null;
		boolean						isExtractInputParameterAvailable						= false;
		try {
			
			dataObjectMap						= new LinkedHashMap<String, LinkedHashMap<String,ParameterVO>>();
			currentDataObjectBuffer				= new StringBuffer();	
			keySet								= new HashSet<>();
			dataObjectNames						= new LinkedHashSet<String>();
			restUtils							= new RestUtils();
			inputParameterBuffer				= new StringBuffer();
			inputParameterBuffer.append("<extractInput>");
			// With "INLINE" authentication the sample asks for a user name and password, in
			// lower-case tags for JSON and capitalised tags otherwise. Any other mode asks for a
			// session token, tagged "session-id" for XML and "sessionId" otherwise. A null mode or
			// format throws and is reported as AppException.
			if(authenticationMode.equals("INLINE")) {
				if (inputFormat.equals("JSON")) 
				{
					inputParameterBuffer.append("\n\t<username>Login user name</username>");
					inputParameterBuffer.append("\n\t<password>Login password</password>");
				}
				else
				{
					inputParameterBuffer.append("\n\t<Username>Login user name</Username>");
					inputParameterBuffer.append("\n\t<Password>Login password</Password>");
				}
			}
			else {
				if (inputFormat.equals("XML")) 
					inputParameterBuffer.append("\n\t<session-id>login session token</session-id>");
				else
					inputParameterBuffer.append("\n\t<sessionId>login session token</sessionId>");

			}
			
			// Computed before any key is removed. A map that holds only the extraction mode key
			// still counts as available here, and the size check further down then finds it empty
			// and emits no UserInputParams.
			doesInputParameterMapAvailable	= ((inputParameterMap != null) && (inputParameterMap.size() > 0));
			// In PAGINATION mode the sample always proposes 10 records per batch.
			isPagination					= synchronousMode.equals("PAGINATION") ? true : false;
			containsDataExtractionModeKey	= (inputParameterMap != null) && inputParameterMap.containsKey(dataExtractionModeKey) ? true : false;
			if(isPagination) {
				inputParameterBuffer.append("\n\t<ExecutionParams>");
				inputParameterBuffer.append("\n\t\t<RecordsPerBatch>10</RecordsPerBatch>");
				// The extraction mode key becomes an ExtractionMode tag and is removed from the
				// map so the user-input loop does not emit it a second time. This branch and the
				// one below are exclusive on isPagination, so at most one ExecutionParams block is
				// written.
				if(containsDataExtractionModeKey) {
					inputParameterBuffer.append("\n\t\t<ExtractionMode>INCREMENTAL</ExtractionMode>");
					inputParameterMap.remove(dataExtractionModeKey, inputParameterMap.get(dataExtractionModeKey));
				}
				inputParameterBuffer.append("\n\t</ExecutionParams>");
			}
			if (containsDataExtractionModeKey && !isPagination)	{
				
				inputParameterBuffer.append("\n\t<ExecutionParams>");
				inputParameterBuffer.append("\n\t\t<ExtractionMode>INCREMENTAL</ExtractionMode>");
				inputParameterMap.remove(dataExtractionModeKey, inputParameterMap.get(dataExtractionModeKey));
				inputParameterBuffer.append("\n\t</ExecutionParams>");
			}
			
			if (doesInputParameterMapAvailable) {
				// The extract-level iterator flag is dropped from the map and never appears in the
				// sample.
				if(inputParameterMap.containsKey(iteratorOutputRequiredKey)) 
					inputParameterMap.remove(iteratorOutputRequiredKey, inputParameterMap.get(iteratorOutputRequiredKey));
				if (inputParameterMap!=null && inputParameterMap.size()>0) {
					for (Iterator<Entry<String, ParameterVO>> it = inputParameterMap.entrySet().iterator(); it.hasNext();)	{								// Extracting each and every elements from input parameter map
						userInputParameterVOMap	= it.next();
						// Data object parameters are skipped here and handled in the dataObjects section below
						if((userInputParameterVOMap.getKey().indexOf(dataObjectSyncModeKey) == -1)
								&& (userInputParameterVOMap.getKey().indexOf(dataObjectIteratorOutputRequiredKey) == -1) 
								&& (userInputParameterVOMap.getKey().indexOf(dataObjectRunTimeUserInputParameterKey) == -1)) {
						
							// UserInputParams is opened lazily on the first plain parameter. When
							// every key belongs to a data object, no empty block is written.
							if(!isExtractInputParameterAvailable) {
								
								inputParameterBuffer.append("\n\t<UserInputParams>");
								isExtractInputParameterAvailable = true;
							}
							parameterVO						= userInputParameterVOMap.getValue();																// Data load from user input for identification
							// Tag names come from the display name with dots turned into
							// underscores and all whitespace removed, e.g. "Start Date.From"
							// becomes "StartDate_From".
							parameterName					= parameterVO.getParameterDisplayName().replace(".", "_").replaceAll("\\s", "");											// Parameter Name for identification
							
							isMandatory						= parameterVO.getIsMandatory();
							doesMandatoryAvailable			= (isMandatory == null || isMandatory.equals("")) ? false : true;												// Optional Mandatory value present in input parameter map
							// Only an explicit "N" marks a parameter optional. Null, empty or any
							// other value gets no marker.
							if(doesMandatoryAvailable && isMandatory.equals("N"))
								inputParameterBuffer.append("\n\t\t<!--Optional --> ");
							inputParameterBuffer.append("\n\t\t<"+parameterName+">?</"+parameterName+">\n\t");
						}
					}
					if(isExtractInputParameterAvailable)
						inputParameterBuffer.append("</UserInputParams>");
					// keySet is the map's live key view, taken after the removals above. The data
					// object check uses a substring match, while the grouping below needs the
					// first '#' segment to be exactly "Data Objects".
					keySet	= inputParameterMap.keySet();
					keyList = new ArrayList<String>(keySet);
					ifInputParameterMapContainsDataObject = checkWhetherInputParameterMapContainsDataObject(keyList);
					if (ifInputParameterMapContainsDataObject) {
						
						for (Iterator<String> it = keySet.iterator(); it.hasNext();)	{								// Extracting each and every elements from input parameter map
							inputParameterMapKey	=(String) it.next();
							dataObjectKey			= inputParameterMapKey.split("#");
							if(dataObjectKey[0].equals("Data Objects")) {
								// For a key such as "Data Objects#Data Object:Orders#Data Object
								// Params#SYNC_OPTION" the name is "Orders". Every parameter of
								// that object is collected under it, in the HashMap's iteration
								// order.
								dataObjectName		= frameDataObjectNameKey(inputParameterMapKey);
								if(!dataObjectMap.containsKey(dataObjectName))
									dataObjectMap.put(dataObjectName, new LinkedHashMap<String,ParameterVO>());
								
								
								dataObjectMap.get(dataObjectName).put(inputParameterMapKey, inputParameterMap.get(inputParameterMapKey));
								dataObjectNames.add(dataObjectName);
							}
							
						}
						
						inputParameterBuffer.append("\n\t<dataObjects>");
						// Each data object becomes an element named after the object itself,
						// wrapping the execution and user-input sections built by
						// formDataObjectInputParameterTag.
						for (Iterator<String> it = dataObjectNames.iterator(); it.hasNext();) {
							dataObjectName	= it.next();
							inputParameterBuffer.append("\n\t\t<"+dataObjectName+">");
							currentDataObjectBuffer	= formDataObjectInputParameterTag(dataObjectMap.get(dataObjectName));
							inputParameterBuffer.append(currentDataObjectBuffer);
							inputParameterBuffer.append("\n\t\t</"+dataObjectName+">");
						}
						inputParameterBuffer.append("\n\t</dataObjects>");
					}
				}
			}
			inputParameterBuffer.append("\n</extractInput>");
			// The XML skeleton is the single source. JSON output is the same content converted by
			// RestUtils, so tag names chosen above become JSON keys.
			if (inputFormat.equals("XML"))
				formedInputParameter	= inputParameterBuffer.toString();
			else
				formedInputParameter	= restUtils.xml2Json(inputParameterBuffer.toString());
		} 
		catch (Exception exception)																					// If any other exception occurs then throw Application Exception
			{
				throw new AppException(this.getClass().getName(), "formInputParameters", exception.getMessage(), exception);
			}																																
		return formedInputParameter;
	}
	/**
	 * This method used to check whether input parameter map contains dataObject
	 * 
	 * This method called from {@link ExtractPublisherTagBuilder#formInputParameters(HashMap, String, String, String)}
	 * 
	 * @param keyList
	 * @return isDataObjectContains
	 * @throws AppException
	 */
	private boolean checkWhetherInputParameterMapContainsDataObject(List<String> keyList) throws AppException {
		Iterator<String>	     iterator			= null;
		String						Key						= null;
		String						dataObjectKay			= null;
		boolean						isDataObjectContains	= false;
		
		try {
			dataObjectKay	= "Data Objects";
			iterator		= keyList.iterator();
			while (iterator.hasNext()) {
				Key = (String) iterator.next();
				if (Key.indexOf(dataObjectKay) != -1) {
					isDataObjectContains = true;
					break;
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "checkWetherInputParameterMapContainsDataObject",
					exception.getMessage(), exception);
		}
		return isDataObjectContains;
	}
	/**
	 * This method used to form Data Object Input Parameters
	 * 
	 * 
	 * @param inputParameterMap
	 * @return currentDataObjectBuffer
	 * @throws AppException
	 */
	public StringBuffer formDataObjectInputParameterTag (HashMap<String, ParameterVO> inputParameterMap) throws AppException {
		Entry<String, ParameterVO>					userInputParameterVOMap								= null;
		String						dataObjectIteratorOutputRequiredKey					= null;
		String						dataObjectSyncModeKey								= null;
		String						defaultParameterValue								= null;
		String						userInputParameterkey								= null;
		String[]					splittedValuesFromKey								= null;
		String						parameterKey										= null;
		String						parameterNameKey									= null;
		String						dataObjectParamsKey									= null;
		String						runTimeInputParamsKey								= null;
		String						dataObjectParamsOpenTag								= null; 
		String						runtimeInputParamsOpenTag							= null; 
		String						dataObjectParamsCloseTag							= null; 
		String						runtimeInputParamsCloseTag							= null; 
		StringBuffer				currentDataObjectBuffer								= null;
		 
		String[]					dataObjectNameSplit									= null;
		String 						dataObjectSyncOptionKey								= null;
		
		try {
			currentDataObjectBuffer					= new StringBuffer();
			dataObjectParamsKey						= "dataobjectparams";
			runTimeInputParamsKey					= "runtimeinputparams";
			dataObjectIteratorOutputRequiredKey		= "ITERATOR_OUTPUT_REQUIRED";
			dataObjectSyncOptionKey					= "SYNC_OPTION";
			dataObjectSyncModeKey					= "DATA_OBJECT_SYNC_MODE";
			dataObjectParamsOpenTag					= "\n\t\t\t\t<DataObjectExecutionParams>"; 
			runtimeInputParamsOpenTag				= "\n\t\t\t\t<UserInputParams>"; 
			dataObjectParamsCloseTag				= "\t\t</DataObjectExecutionParams>"; 
			runtimeInputParamsCloseTag				= "\t\t</UserInputParams>"; 
			for (Iterator<Entry<String, ParameterVO>> it = inputParameterMap.entrySet().iterator(); it.hasNext();)	{					// Extracting each and every elements from input parameter map
				userInputParameterVOMap			= it.next();
				userInputParameterkey			= userInputParameterVOMap.getKey();
				splittedValuesFromKey			= userInputParameterkey.split("#");
				if(splittedValuesFromKey[0].equals("Data Objects")) {
					// Segment 1 of the key is "<label>:<name>" and segments 2 and 3 are the
					// section and parameter names. A key with fewer parts makes the indexing
					// throw, which surfaces as AppException.
					dataObjectNameSplit				= splittedValuesFromKey[1].split(":");
					String	dataObjectName				= dataObjectNameSplit[1];
					parameterKey					= splittedValuesFromKey[2].replace(" ", "").toLowerCase();
					parameterNameKey				= splittedValuesFromKey[3];
				}
				else {
					// For example "Data Object Params#SYNC_OPTION" gives the section key
					// "dataobjectparams" and the parameter "SYNC_OPTION".
					parameterKey								= splittedValuesFromKey[0].replace(" ", "").toLowerCase();
					parameterNameKey							= splittedValuesFromKey[1];
					// Keys without the "Data Objects" prefix are treated as "<section>#<param>".
				}
				// Trace: SYNC_OPTION arrives first, so the open tag is appended, no close tag
				// exists yet and the tag is appended with "Y", then the close tag follows.
				// DATA_OBJECT_SYNC_MODE arrives next and is inserted before that close tag with
				// "INCREMENTAL". Other parameter names in this section add only the open and close
				// tags.
				if(parameterKey.equals(dataObjectParamsKey)) {
					if(!currentDataObjectBuffer.toString().contains(dataObjectParamsOpenTag))
						currentDataObjectBuffer.append(dataObjectParamsOpenTag);
					// Sample defaults: ITERATOR_OUTPUT_REQUIRED is shown as "N" and SYNC_OPTION as
					// "Y".
					if(parameterNameKey.equals(dataObjectIteratorOutputRequiredKey) || parameterNameKey.equals(dataObjectSyncOptionKey) ) {
						if(parameterNameKey.equals(dataObjectIteratorOutputRequiredKey))
							defaultParameterValue =  "N";
						else if(parameterNameKey.equals(dataObjectSyncOptionKey))
							defaultParameterValue =  "Y";
						currentDataObjectBuffer 		= insertParameterBeforeCloseTag(userInputParameterVOMap, currentDataObjectBuffer, defaultParameterValue, dataObjectParamsCloseTag);
					}
					if(parameterNameKey.equals(dataObjectSyncModeKey) ) {
						defaultParameterValue =  "INCREMENTAL";
						currentDataObjectBuffer 		= insertParameterBeforeCloseTag(userInputParameterVOMap, currentDataObjectBuffer, defaultParameterValue, dataObjectParamsCloseTag);
					}
					// Each parameter above goes in before the close tag, which is added once if absent.
					if(!currentDataObjectBuffer.toString().contains(dataObjectParamsCloseTag))
						currentDataObjectBuffer.append(dataObjectParamsCloseTag);
				}
				// User-input parameters carry no default, so each is written with "?" as its
				// value.
				if(parameterKey.equals(runTimeInputParamsKey)) {
					if(!currentDataObjectBuffer.toString().contains(runtimeInputParamsOpenTag))
						currentDataObjectBuffer.append(runtimeInputParamsOpenTag);
					// An existing close tag stays in place and the new parameter goes before it.
					// The close tag is appended below only when absent.
					currentDataObjectBuffer 		= insertParameterBeforeCloseTag(userInputParameterVOMap, currentDataObjectBuffer, null, runtimeInputParamsCloseTag);
					
					if(!currentDataObjectBuffer.toString().contains(runtimeInputParamsCloseTag))
						currentDataObjectBuffer.append(runtimeInputParamsCloseTag);
				}
			}
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"formDataObjectInputParameterTag",exception.getMessage(),exception);
		}
		return currentDataObjectBuffer;
	}
	/**
	 * Puts one parameter tag just before the given close tag, or at the end when the close tag is
	 * not present yet.
	 */
	private StringBuffer insertParameterBeforeCloseTag(Entry<String, ParameterVO> userInputParameterVOMap, StringBuffer buffer, String defaultParameterValue, String closeTag) throws AppException {
		int closeTagIndex = buffer.indexOf(closeTag);
		if(closeTagIndex == -1)
			return formInputParameterInBuffer(userInputParameterVOMap, buffer, defaultParameterValue);
		buffer.insert(closeTagIndex, formInputParameterInBuffer(userInputParameterVOMap, new StringBuffer(), defaultParameterValue).toString());
		return buffer;
	}
	/**
	 * Appends one parameter tag, indented deeper than the top-level inputs. An "N" mandatory flag
	 * adds an Optional marker first. The value is the default when it is non-empty, otherwise "?".
	 * The buffer passed in is modified and returned.
	 */
	public StringBuffer formInputParameterInBuffer(Entry<String, ParameterVO> userInputParameterVOMap, StringBuffer inputParameterBuffer, String defaultParameterValue) throws AppException {
		String						isMandatory											= "";
		String						parameterName										= "";
		ParameterVO					parameterVO											= null;
		boolean						doesMandatoryAvailable								= false;
		
		try {
			parameterVO						= userInputParameterVOMap.getValue();																// Data load from user input for identification
			parameterName					= parameterVO.getParameterDisplayName().replace(".", "_").replaceAll("\\s", "");											// Parameter Name for identification
			isMandatory						= parameterVO.getIsMandatory();
			doesMandatoryAvailable			= (isMandatory == null || isMandatory.equals("")) ? false : true;												// Optional Mandatory value present in input parameter map
			if(doesMandatoryAvailable && isMandatory.equals("N"))
				inputParameterBuffer.append("\n\t\t\t\t\t\t<!--Optional --> ");
			if(defaultParameterValue != null && !defaultParameterValue.equals(""))
				inputParameterBuffer.append("\n\t\t\t\t\t<"+parameterName+">"+defaultParameterValue+"</"+parameterName+">\n\t\t");
			else
				inputParameterBuffer.append("\n\t\t\t\t\t<"+parameterName+">?</"+parameterName+">\n\t\t");
			
		}catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"formInputParameterBuffer",exception.getMessage(),exception);
		}
		return inputParameterBuffer;
	}
	/**
	 * This method used to frame data object name as key in input parameters
	 * 
	 * to get dataObject Name and conditon check
	 * 
	 * 
	 * @param userInputParameterVOKey
	 * @return dataObjectName
	 * @throws AppException
	 */
	public String frameDataObjectNameKey(String userInputParameterVOKey) throws AppException {
		String[] split 			= null;
		String dataObjectName	= null;
		String name				= null;
		try {
			split				= userInputParameterVOKey.split("#");
			name				= split[1];
			String[] doname		= name.split(":");
			dataObjectName		= doname[1];
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(),"frameDataObjectNameKey",exception.getMessage(),exception);
		}
		
		return dataObjectName;
	}

	/**
	 * This method used to form Transaction Message into Xml Format
	 *
	 * @param transactionMessage
	 * @param responseStatus
	 * @param outputFormat
	 * @param haveToBeConvertFlag
	 * @return transactionMessageContent
	 * @throws AppException
	 */

	public String formTransactionMessage(String transactionMessage, String responseStatus, String outputFormat,
			boolean haveToBeConvertFlag) throws AppException {

		final String		className			= getClass().getName();
		final String		methodName			= "formTransactionMessage";
		String 				transactionMessageContent 	= "";
		StringBuffer		transactionMessageBuffer	= null;

		try {
			transactionMessageBuffer		= new StringBuffer();
			transactionMessageBuffer.append(formXmlOpenOrCloseTag(outputFormat, "START"));
			transactionMessageBuffer.append("\n\t\t<status>" + StringEscapeUtils.escapeXml(responseStatus) + "</status>");
			transactionMessageBuffer.append("\n\t\t<statusMessage>" + StringEscapeUtils.escapeXml(transactionMessage) + "</statusMessage>");
			transactionMessageBuffer.append(formXmlOpenOrCloseTag(outputFormat, "END"));
			transactionMessageContent = transactionMessageBuffer.toString();
			
		} catch (AppException objAppException) {
			objAppException.printStackTrace();
			throw objAppException;
		} catch (Exception objException) {
			objException.printStackTrace();
			throw new AppException(className, methodName, objException.getMessage(), objException);
		}

		return transactionMessageContent;
	}

	/**
	 * This method returns xml open or close tag based on inputs passed.
	 *
	 * @param outputFormat
	 * @param startOrEndPosition
	 * @return xmlOpenOrCloseTag
	 * @exception AppException
	 */

	public String formXmlOpenOrCloseTag(String outputFormat, String startOrEndPosition) throws AppException {

		final String		className			= getClass().getName();
		final String		methodName			= "formXmlOpenOrCloseTag";

		StringBuffer		xmlOpenOrCloseTag	= null;

		try {
			xmlOpenOrCloseTag	= new StringBuffer();

			// Only "START" yields the opening tags. Any other non-null value, not only "END",
			// yields the closing pair. Null throws and becomes AppException.
			if (startOrEndPosition.equals("START")) {
					xmlOpenOrCloseTag.append("<extractOutput>");
					xmlOpenOrCloseTag.append("\n\t<responseStatus>");
				}
			else {
					xmlOpenOrCloseTag.append("\n\t</responseStatus>");
					xmlOpenOrCloseTag.append("\n</extractOutput>");	
			 }

		} catch (Exception exception) {
			throw new AppException(className, methodName, exception.getMessage(), exception);
		}

		return xmlOpenOrCloseTag.toString();
	}

	/**
	 * This method used to form next batch call details
	 *
	 * @param executionId
	 * @param resultWsdlUrl
	 * @param outputFormat
	 * @param sessionId
	 * @param extractPublisherExecutionVO
	 * @param fileNumber
	 * 
	 * @return formedNextBatchInfo
	 * @exception AppException
	 */
	public String formNextBatchInformation(long executionId, String resultWsdlUrl, String outputFormat,
			String sessionId, ExtractPublisherExecutionVO extractPublisherExecutionVO,int fileNumber) throws AppException {
		
		final String		className				= getClass().getName();
		final String		methodName				= "formNextBatchInformation";
		String				formedNextBatchInfo		= null;
		
		try {
			formedNextBatchInfo = formNextBatchInformation(executionId, resultWsdlUrl, sessionId,extractPublisherExecutionVO,fileNumber);
			 
		}
		catch(AppException appException) {
			throw appException;
		}
		 catch(Exception exception) {
			 throw new  AppException(className, methodName,exception.getMessage(),exception);
		 }
		return formedNextBatchInfo;
		}
		 
		/**
			 * This method used to form next batch call details
			 *
			 * @param executionId
			 * @param resultWsdlUrl
			 * @param sessionId
			 * @param extractPublisherExecutionVO
			 * @param fileNumber
			 * 
			 * @return nextBatchInfo
			 * @exception AppException
			 */
	
	private String formNextBatchInformation(long executionId, String resultWsdlUrl,
			String sessionId, ExtractPublisherExecutionVO extractPublisherExecutionVO,int fileNumber ) throws AppException {
		
		final String 		className						= this.getClass().getName();
		final String 		methodName						= "formNextBatchInformation";
		int 										totalNumberOfBatches				= 0;
		String										executionStatus						= "";
		String										outputFormat						= "";
		String										authenticationMode					= "";
		String[] 									nextBatchInfoArray 					= null;
		StringBuilder								nextBatchInfo						= null;
		
		try {
			nextBatchInfo			= new StringBuilder();
			totalNumberOfBatches	= extractPublisherExecutionVO.getTotalNoOfBatches();
			outputFormat			= extractPublisherExecutionVO.getOutputFormat();
			executionStatus			= extractPublisherExecutionVO.getStatus();
			authenticationMode		= extractPublisherExecutionVO.getAuthenticationMode();
			nextBatchInfoArray		= getNextBatchInformation(totalNumberOfBatches, executionStatus,fileNumber);
			
			nextBatchInfo.append("\n\t<nextBatchInfo>");
			nextBatchInfo.append("\n\t\t<hasPreviousRecord>" + nextBatchInfoArray[3] + "</hasPreviousRecord>");
			nextBatchInfo.append("\n\t\t<hasNextRecord>" + nextBatchInfoArray[2] + "</hasNextRecord>");
			nextBatchInfo.append("\n\t\t<nextBatchResult>" );		
			nextBatchInfo.append("\n\t\t\t<url>" + resultWsdlUrl + "</url>");
			nextBatchInfo.append("\n\t\t\t<extractInput>" );
			// The tag casing mirrors formInputParameters: lower-case credential tags for JSON,
			// "session-id" for XML and "sessionId" otherwise. A null authentication mode or format
			// throws and is reported as AppException.
			if(authenticationMode.equals("INLINE")) {
				if (outputFormat.equals("JSON")) {
					nextBatchInfo.append("\n\t\t\t\t<username>Login user name</username>");
					nextBatchInfo.append("\n\t\t\t\t<password>Login password</password>");
				}
				else {
					nextBatchInfo.append("\n\t\t\t\t<Username>Login user name</Username>");
					nextBatchInfo.append("\n\t\t\t\t<Password>Login password</Password>");
				}
					
			}
			else {
				if (outputFormat.equals("XML")) 
					nextBatchInfo.append("\n\t\t\t\t<session-id>"+sessionId+"</session-id>");
				else
					nextBatchInfo.append("\n\t\t\t\t<sessionId>"+sessionId+"</sessionId>");

			}
			nextBatchInfo.append("\n\t\t\t\t<nextBatchParams>" );
			// URLs containing "/services/" page by executionId and batchNumber (the fileNumber).
			// Any other URL, including null, pages by the next/previous flags instead.
			if(resultWsdlUrl != null && (resultWsdlUrl.indexOf("/services/") > -1)) {
				nextBatchInfo.append("\n\t\t\t\t\t<executionId>"+executionId+"</executionId>" );
				nextBatchInfo.append("\n\t\t\t\t\t<batchNumber>"+fileNumber+"</batchNumber>" );
			}
				
			else	{
				nextBatchInfo.append("\n\t\t\t\t\t<next>"+nextBatchInfoArray[0]+"</next>");
				nextBatchInfo.append("\n\t\t\t\t\t<previous>"+nextBatchInfoArray[1]+"</previous>");
			}
			nextBatchInfo.append("\n\t\t\t\t</nextBatchParams>");
			nextBatchInfo.append("\n\t\t\t</extractInput>");
			nextBatchInfo.append("\n\t\t</nextBatchResult>");
			nextBatchInfo.append("\n\t</nextBatchInfo>");
		} catch(AppException appException) {
			throw appException;
		}
		catch(Exception exception) {
				throw new AppException(className, methodName,exception.getMessage(),exception);
		}
		
		return nextBatchInfo.toString();
		
	}
			
	/**
			 * This method used to get next batch Information available or not 
			 *
			 * @param totalNumberOfBatches
			 * @param executionStatus
			 * @param fileNumber
			 * 
			 * @return nextBatchInfoArray
			 * @exception AppException
			 */
	public String[] getNextBatchInformation(int totalNumberOfBatches, String executionStatus,int fileNumber) throws AppException {
		
		final String 		className					= this.getClass().getName();
		final String 		methodName					= "getNextBatchInformation";
		final String NEXT_BATCH_AVAILABLE		= "Y";
		final String NEXT_BATCH_NOT_AVAILABLE	= "N";
		String[] 				nextBatchInfoArray 			= null;

		try {

			nextBatchInfoArray = new String[4];
			if(totalNumberOfBatches == 1 && executionStatus.equals("COMPLETED")) {
				nextBatchInfoArray[0] = NEXT_BATCH_NOT_AVAILABLE;
				nextBatchInfoArray[1] = NEXT_BATCH_NOT_AVAILABLE;
				nextBatchInfoArray[2] = NEXT_BATCH_NOT_AVAILABLE;
				nextBatchInfoArray[3] = NEXT_BATCH_NOT_AVAILABLE;
				}
			else if (totalNumberOfBatches > 0) {		
				
				// The file number has reached the last known batch. COMPLETED means nothing
				// follows, and INPROGRESS means more batches may still come. Any other status
				// leaves [0] and [2] null. The previous flags depend only on whether this is past
				// file 1.
				if(totalNumberOfBatches <= fileNumber) {
							if(executionStatus.equals("COMPLETED")) {
								nextBatchInfoArray[0] = NEXT_BATCH_NOT_AVAILABLE;
								nextBatchInfoArray[2] = NEXT_BATCH_NOT_AVAILABLE;
								}
							else if(executionStatus.equals("INPROGRESS")) {
								nextBatchInfoArray[0] = NEXT_BATCH_AVAILABLE;
								nextBatchInfoArray[2] = NEXT_BATCH_AVAILABLE;
								}
							if(fileNumber > 1) {
									nextBatchInfoArray[1] = NEXT_BATCH_AVAILABLE;
									nextBatchInfoArray[3] = NEXT_BATCH_AVAILABLE;
								}
							else  {
									nextBatchInfoArray[1] = NEXT_BATCH_NOT_AVAILABLE;
									nextBatchInfoArray[3] = NEXT_BATCH_NOT_AVAILABLE;
								}
					}
				else if((fileNumber != 1 && totalNumberOfBatches > fileNumber)) {
								nextBatchInfoArray[0] = NEXT_BATCH_AVAILABLE;
								nextBatchInfoArray[1] = NEXT_BATCH_AVAILABLE;
								nextBatchInfoArray[2] = NEXT_BATCH_AVAILABLE;
								nextBatchInfoArray[3] = NEXT_BATCH_AVAILABLE;
				}
				else if(fileNumber == 1) {
								nextBatchInfoArray[0] = NEXT_BATCH_AVAILABLE;
								nextBatchInfoArray[1] = NEXT_BATCH_NOT_AVAILABLE;
								nextBatchInfoArray[2] = NEXT_BATCH_AVAILABLE;
								nextBatchInfoArray[3] = NEXT_BATCH_NOT_AVAILABLE;
				}
			} 
			else {
							nextBatchInfoArray[0] = NEXT_BATCH_NOT_AVAILABLE;
							nextBatchInfoArray[1] = NEXT_BATCH_NOT_AVAILABLE;
							nextBatchInfoArray[2] = NEXT_BATCH_NOT_AVAILABLE;
							nextBatchInfoArray[3] = NEXT_BATCH_NOT_AVAILABLE;
				}
		} catch (Exception exception) {
			throw new AppException(className, methodName, exception.getMessage(), exception);
		}
		return nextBatchInfoArray;
	}	
	
	/**
	 * This method used to build common xml content
	 * 
	 * @param extractName
	 * @param displayName
	 * @param extractionMode
	 * @param description
	 * @param executionId
	 * @throws AppException
	 * 
	 */
	public StringBuffer buildXMLContent(String extractName, String displayName, String extractionMode, String description,
			int executionId) throws AppException {

		StringBuffer		xmlContent		= null;

		try {
			xmlContent		= new StringBuffer();
			xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			xmlContent.append("\n<extractOutput>");
			xmlContent.append("\n\t<extractDetails>");
			xmlContent.append("\n\t\t<extractName>" + StringEscapeUtils.escapeXml(extractName) + "</extractName>");
			xmlContent.append("\n\t\t<displayName>" + StringEscapeUtils.escapeXml(displayName) + "</displayName>");
			xmlContent.append("\n\t\t<extractionMode>" + extractionMode + "</extractionMode>");
			description = (description != null) ? description : "";
			xmlContent.append("\n\t\t<description>" + StringEscapeUtils.escapeXml(description) + "</description>");
			xmlContent.append("\n\t</extractDetails>");
			xmlContent.append("\n\t<extractedBatchDetail>");
			xmlContent.append("\n\t\t<responseStatus>##executionStatus##\n\t\t</responseStatus>");
			xmlContent.append("\n\t\t<currentBatchNumber>##currentBatchNumber##</currentBatchNumber>");
			xmlContent.append("\n\t\t<totalNumberOfBatches>##totalNumberOfBatches##</totalNumberOfBatches>");
			xmlContent.append("\n\t\t<totalNumberOfRecords>##totalNumberOfRecords##</totalNumberOfRecords>");
			xmlContent.append("\n\t\t<currentBatchSize>##currentBatchSize##</currentBatchSize>");
			xmlContent.append("\n\t</extractedBatchDetail>");
			xmlContent.append("\n\t<extractedRecords>##extractedRecords##\n\t</extractedRecords>");
			xmlContent.append("\n</extractOutput>");
				
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "buildXMLContent", exception.getMessage(),
					exception);
		}

		return xmlContent;
	}
	/**
	 * Single entry "record" holding the '#'-joined display names of every column that is not
	 * grouped, built by formJsonObjectMap.
	 */
	LinkedHashMap<String,String> nonGroupingRecords = new LinkedHashMap<String,String>();
	/**
	 * Group name mapped to the '$'-joined column values last seen for it. A different joined value
	 * on a later row marks that group as changed. Cleared when a new top-level group starts.
	 */
	LinkedHashMap<String,Object> uniqueValMap = new LinkedHashMap<String,Object>();
	/**
	 * XML of the top-level group that a row just closed. Reset to "" at the start of every
	 * buildExtractedRecordAsXML call, so it is non-empty only on a row that opened a new top-level
	 * group.
	 */
	String xmlContentValue = "";
	/**
	 * Group name mapped to the display name of the column whose value names the group. During a
	 * row each entry is overwritten with that row's value, e.g. "Country" becomes "India", and the
	 * row's JSON is keyed by that value.
	 */
	LinkedHashMap<String,String> columnValueAsGroupNameMap= new LinkedHashMap<String,String>();
	/**
	 * Current value-derived group name mapped to the original parent group, rebuilt per row so
	 * formJsonStructure can find the parent of a value-named entry.
	 */
	LinkedHashMap<String,String> groupNameForColValAsGrpName= new LinkedHashMap<String,String>();
	/**
	 * Count of completed top-level groups, incremented when a change is detected.
	 * fileWritingProcess tests it against recordsPerBatch.
	 */
	public int numberOfRecords ;
	/**
	 * Unmodified copy of columnValueAsGroupNameMap taken at the end of formJsonObjectMap. Each row
	 * restores the working map from it before overwriting entries with values.
	 */
	LinkedHashMap<String,String> tempColumnValueAsGroupNameMap= new LinkedHashMap<String,String>();
	/**
	 * Display name mapped to result-set column name, used by every row reader to fetch a column by
	 * its display name.
	 */
	LinkedHashMap<String,String> keyAsDisplayName = new LinkedHashMap<String,String>();
	/**
	 * Number used in the next batch file name. Starts at 2 and goes up by one after each file
	 * written.
	 */
	public int fileIndex = 2; 
	/**
	 * This method used to get extracted records as xml format from result set
	 * 
	 * @param resultSet
	 * @param xmlContent
	 * @param recordCount
	 * @param formatColumnName
	 * @param isColumnGroupingAvaliable
	 * @param buildedXMLContent
	 * @param filePathName
	 * @param fileName
	 * @param recordsPerBatch               
	 * 
	 * @return xmlContent
	 * 
	 */
	public StringBuffer buildExtractedRecordAsXML(AppResultSet resultSet, StringBuffer xmlContent,
			int recordCount, List<ExtractColumnVO> formatColumnName, boolean isColumnGroupingAvaliable, 
			StringBuffer buildedXMLContent, String filePathName, String fileName, int recordsPerBatch) throws AppException {
	
		
		// Records building
		String					columnName				= "";
		// Row reading here follows this pattern: display name, then result-set column through the
		// column VO, then an XML-escaped string, with null becoming "".
		Object 					columnValue 			=  null;
		
		ExtractColumnVO 		extractColumnVO			=  null;
		 // Per-row state is reset here: current group values, leaves, ordered groups and pending
		 // XML. finalMapValue, finalJsonObject and uniqueValMap carry over between rows and are
		 // cleared only when a new top-level group begins.
		 groupNameWithValuesMap = new LinkedHashMap<String,JSONObject>();
		lastChildList =  new ArrayList<String>();
		xmlContentValue = "";
		orderedColumnList = new ArrayList<String>();
		try {
			// Flat mode writes one <record> per row with ROW_NUMBER set to recordCount and one
			// element per column named by its display name. The display names are used as tag
			// names without escaping.
			if (!isColumnGroupingAvaliable) {
				
				
				xmlContent.append("\n\t\t<record>");
				xmlContent.append("\n\t\t\t<ROW_NUMBER>" + recordCount + "</ROW_NUMBER>");
				for (int i=0;i<formatColumnName.size();i++) {
					extractColumnVO		=  formatColumnName.get(i);
					columnName			= extractColumnVO.getColumnDisplayName();
					columnValue 		= resultSet.getObject(extractColumnVO.getColumnName());
					columnValue			= (columnValue != null)  ? StringEscapeUtils.escapeXml(String.valueOf(columnValue)) : "";
						// Form current header column tag
					xmlContent.append("\n\t\t\t<"+columnName+">");
						// Insert DB result set value into xml
					xmlContent.append(columnValue);
						// Forming the End tag for current header column
					xmlContent.append("</"+columnName+">");
					
					}
				xmlContent.append("\n\t\t</record>");
			
			}
			else {
				
				// Form json object for each element
				formJsonObjectValues(formatColumnName, resultSet);
				// Forming json structure from the values collected by formJsonObjectValues
				
					formJsonStructure(orderedColumnList);
				
				
					xmlContent.append(xmlContentValue);
				// Write the batch to file once the records per batch are collected
				if(buildedXMLContent != null && buildedXMLContent.length() > 0)
				xmlContent = fileWritingProcess(xmlContent,buildedXMLContent, filePathName, fileName, recordsPerBatch);
				
				
			}
		} catch (Exception sqlException) {

			throw new AppException(this.getClass().getName(), "buildExtractedRecordAsXML",
					sqlException.getMessage(), sqlException);
		}

		return xmlContent;
	}
	/**
	 * Runs only when numberOfRecords is a multiple of recordsPerBatch and records have
	 * accumulated. Example: recordsPerBatch 100 and numberOfRecords 200 fills the placeholders and
	 * appends to "<fileName>_<fileIndex>.xml" under filePathName. A recordsPerBatch of 0 throws on
	 * the modulo and surfaces as AppException.
	 */
	private StringBuffer fileWritingProcess(StringBuffer extractedRecordXMLContent, StringBuffer buildedXMLContent, String filePathName, String fileName, int recordsPerBatch) throws AppException {
		String				xmlContent											= "";
		String				xmlFileName											= "";
		FileWriter			fileWriter											= null;
		
		try {
			xmlContent				= buildedXMLContent.toString();
			
				if (numberOfRecords % recordsPerBatch == 0) {
					
					if(extractedRecordXMLContent !=null &&extractedRecordXMLContent.length() > 0) {
						if (numberOfRecords > 0) {
							xmlContent 		= xmlContent.replace("##extractedRecords##",
									extractedRecordXMLContent.toString());
							// The batch number written into the document is the same fileIndex
							// used in the file name, and the batch size is recordsPerBatch rather
							// than a count of the records actually written.
							xmlContent 		= xmlContent.replace("##currentBatchNumber##", String.valueOf(fileIndex));
							xmlContent 		= xmlContent.replace("##currentBatchSize##", String.valueOf(recordsPerBatch));
							
						}
		
						xmlFileName 		= fileName + "_" + fileIndex+".xml";
						
						// The FileWriter opens in append mode, so an existing file with the same
						// name is extended, not replaced.
						fileWriter 			= new FileWriter(new File(filePathName + "/" + xmlFileName),true);
						// writing the data into file
						
						fileWriter.write(xmlContent);
						fileWriter.close();
						fileIndex++;
						extractedRecordXMLContent = new StringBuffer();
					}
				}
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fileWritingProcess", exception.getMessage(), exception);
		}
		
		return extractedRecordXMLContent;
	}
	/**
	 * Root of the current grouped tree, {topParent: structure}. json2Xml renders it to XML when
	 * the next top-level group begins, and it is then replaced with an empty object.
	 */
	public JSONObject finalJsonObject = new JSONObject();
	/**
	 * Parent group mapped to the distinct child group names in first-seen order. It is filled here
	 * and exposed only through its getter.
	 */
	LinkedHashMap<String,List<String>> parentgroupNameAsKey = new LinkedHashMap<String,List<String>>();
	/**
	 * Group names from a leaf up to its top-level group, e.g. [Item, Sales], built by
	 * frameColumnList. Value-named entries are swapped for their current values before
	 * formJsonStructure reads it.
	 */
	List<String> orderedColumnList = new ArrayList<String>() ;
	/**
	 * Records the column layout and must run before grouped rows are built. It only adds to the
	 * fields and never clears them. Example: Region in group Sales with no parent, Product in
	 * group Item under Sales, and Qty ungrouped gives parentChildColumnsMap
	 * {Parent:{Sales:Region}, Sales:{Item:Product}}, groupNameAsKeyMap {Sales:Parent, Item:Sales}
	 * and nonGroupingRecords {record:Qty}.
	 */
	public void formJsonObjectMap(List<?> columnVOList) throws AppException {
		List<PublisherColumnGroupingVO> columnGroupingVOList= null;
		String parentGroupName = "";
		String groupName = "";
		String columnDisplayName = "";
		String tempColumnName = "";
		LinkedHashMap<String,String> tempGroupNameMap = null;
		LinkedHashMap<String,String> originaleGroupNameMap = null;
		String columnValueAsGroupName = "";
		List<String> groupNames = null;
		String columnName = "";
		try {
			columnGroupingVOList = new ArrayList<PublisherColumnGroupingVO>();
			columnGroupingVOList = (List<PublisherColumnGroupingVO>) columnVOList;
			
			// Each element must be a PublisherColumnGroupingVO. Any other type fails the cast here
			// and is reported as AppException.
			for (PublisherColumnGroupingVO publisherColumnGroupingVO : columnGroupingVOList) {
				if (!"Y".equals(publisherColumnGroupingVO.getIsGroupingRequired())) {
					
					columnDisplayName = publisherColumnGroupingVO.getDisplayName();
					columnName = publisherColumnGroupingVO.getColumnName();
					
					keyAsDisplayName.put(columnDisplayName, columnName);
					if(nonGroupingRecords.size() > 0) {
						tempColumnName = nonGroupingRecords.get("record");
						// '#' is the separator later split on, so a display name containing '#'
						// would be read back as several columns.
						columnDisplayName = tempColumnName+"#"+columnDisplayName;
						nonGroupingRecords.put("record", columnDisplayName);
					}
					else
						nonGroupingRecords.put("record", columnDisplayName);
					
				}
				else {
					groupNames = new ArrayList<String>();
					originaleGroupNameMap = new LinkedHashMap<String,String>();
					parentGroupName 		= publisherColumnGroupingVO.getParentGroupName();
					columnName			= publisherColumnGroupingVO.getColumnName();
					columnValueAsGroupName = publisherColumnGroupingVO.getColumnValueAsGroupName();
					// Groups without a parent are filed under the literal "Parent", which
					// formJsonObjectValues treats as the top level.
					if (parentGroupName == null || parentGroupName.equals("")) {
						parentGroupName = "Parent";
					}
					groupName 			= publisherColumnGroupingVO.getGroupName();
					
					columnDisplayName 	= publisherColumnGroupingVO.getDisplayName();
					keyAsDisplayName.put(columnDisplayName, columnName);
					if(parentChildColumnsMap.containsKey(parentGroupName)) {
						tempGroupNameMap 	= parentChildColumnsMap.get(parentGroupName);
						if(tempGroupNameMap.containsKey(groupName)) {
							tempColumnName 	= tempGroupNameMap.get(groupName);
							columnDisplayName = tempColumnName+"#"+columnDisplayName;
							tempGroupNameMap.put(groupName, columnDisplayName);
							parentChildColumnsMap.put(parentGroupName, tempGroupNameMap);
						}
						else {
							tempGroupNameMap.put(groupName, columnDisplayName);
							parentChildColumnsMap.put(parentGroupName, tempGroupNameMap);
						}
						
					}
					else {
						originaleGroupNameMap.put(groupName, columnDisplayName);
						parentChildColumnsMap.put(parentGroupName, originaleGroupNameMap);
					}
					// The first parent seen for a group wins. A later column naming a different
					// parent for the same group is still added to that parent's column map, but
					// not here.
					if(!groupNameAsKeyMap.containsKey(groupName))
						groupNameAsKeyMap.put(groupName, parentGroupName);
					
					if(parentgroupNameAsKey.containsKey(parentGroupName)) {
						
						groupNames = parentgroupNameAsKey.get(parentGroupName);
						if(!groupNames.contains(groupName))
							groupNames.add(groupName);
						parentgroupNameAsKey.put(parentGroupName, groupNames);
					}
					else {
						
						
						groupNames.add(groupName);
						parentgroupNameAsKey.put(parentGroupName, groupNames);
					}
					// When several columns of one group are flagged, the last one's display name
					// is kept.
					if(columnValueAsGroupName != null && columnValueAsGroupName.equals("Y")) {
							columnValueAsGroupNameMap.put(groupName,publisherColumnGroupingVO.getDisplayName());
						
					}
				}
			}
			// The copy lets every row restore the display names after earlier rows replaced them
			// with values.
			tempColumnValueAsGroupNameMap = new LinkedHashMap<String,String>(columnValueAsGroupNameMap);
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "formJsonObjectMap", exception.getMessage(),exception);
		}
		
	}
	/**
	 * Merges this row's changed groups into finalMapValue, walking the list from leaf to top. A
	 * child object is attached to its parent's array only when it changed this row; the child is
	 * then removed so it is attached once. Non-grouped values are appended to the top group's
	 * "Record" array, array counts are refreshed, and the top group is placed in finalJsonObject.
	 */
	private void formJsonStructure(List<String> listVal) throws AppException {
		JSONArray recordJsonArray = null;
		JSONObject recordJsonObject  = null;
		try {
			JSONObject childjsonObject = null;
			JSONObject parJsonObject = null;
			JSONArray array = null;
			String childName = "";
			String topParent = "";
			String parentName = "";
			for(int i=0;i < listVal.size();i++) {
				// For value-named entries the list holds a value, not a group name, so the parent
				// is found through groupNameForColValAsGrpName. A value-named parent is then
				// replaced by its current value key.
				parentName = groupNameAsKeyMap.get(listVal.get(i));
				if(columnValueAsGroupNameMap.size() > 0 && parentName == null) {
					
					parentName = groupNameForColValAsGrpName.get(listVal.get(i));
				}
				
				
				if(columnValueAsGroupNameMap.size() > 0 && columnValueAsGroupNameMap.containsKey(parentName)) {
					parentName = columnValueAsGroupNameMap.get(parentName);
				}
				
				
				
				// The last list entry is the top-level group and becomes the root key.
				if(listVal.size() == i+1) {
					topParent = listVal.get(i);
					//For Root parent
				}
				// A top group with no children is its own leaf. Its object comes from this row if
				// it changed, otherwise from the tree, and is stored in the tree so the Record
				// lookup finds it.
				if(listVal.size() == 1 ) {
					if(groupNameWithValuesMap.containsKey(listVal.get(i)))
						parJsonObject = groupNameWithValuesMap.get(listVal.get(i));
					else
						parJsonObject = finalMapValue.get(listVal.get(i));
						
					finalMapValue.put(listVal.get(i), parJsonObject);
				}
				if(parentName != null && !parentName.equals("Parent")) {
					String child = "";
					String parent = "";
					//For Parent
					if(groupNameWithValuesMap.containsKey(parentName)) {
						parJsonObject = groupNameWithValuesMap.get(parentName);
						 parent = "Current";
					}
					else{
						parJsonObject = finalMapValue.get(parentName);
						 parent = "Final";
					}
					//For Child
					childName = listVal.get(i);
					childjsonObject = null;
					if(groupNameWithValuesMap.containsKey(childName)) {
						childjsonObject = groupNameWithValuesMap.get(childName);
						 child = "Current";
					}
					else if(finalMapValue.containsKey(childName)){
						childjsonObject = finalMapValue.get(childName);
						 child = "Final";
					}
					if(childjsonObject != null && !childjsonObject.equals("") && groupNameWithValuesMap.containsKey(childName)) {
						
						if(parent.equals("Current") && child.equals("Current")) {
							 array = new JSONArray();
						}
						else if(parent.equals("Current") && child.equals("Final")){
							 array = new JSONArray();
						}
						else if(parent.equals("Final") && child.equals("Current")){
							if(parJsonObject.has(childName)) {
								array = parJsonObject.getJSONArray(childName);
							}
							else {
								array = new JSONArray();
							}
								
						}
						else if(parent.equals("Final") && child.equals("Final")){
							 array = new JSONArray();
						}
						
						array.put(childjsonObject);
						parJsonObject.put(childName, array);
						groupNameWithValuesMap.remove(childName);
						
					}
					finalMapValue.put(parentName, parJsonObject);
				}
			}
			
			// Every row with non-grouped columns adds one "record" object here. A top group
			// missing from finalMapValue would make this lookup throw.
			if(groupNameWithValuesMap.containsKey("record")) {
				 
				
				if(finalMapValue.get(topParent).has("Record")) {
					recordJsonArray = finalMapValue.get(topParent).getJSONArray("Record");
				}
				else {
					recordJsonArray = new JSONArray();
				}
				
				recordJsonObject  = groupNameWithValuesMap.get("record");
				recordJsonArray.put(recordJsonObject);
				groupNameWithValuesMap.remove("record");
				finalMapValue.get(topParent).put("Record",recordJsonArray);
			}
			replaceRecordCount();
			
			finalJsonObject.put(topParent, finalMapValue.get(topParent));
			
		} catch (Exception exception) {
			
			
			throw new AppException(this.getClass().getName(), "formJsonStructure", exception.getMessage(),
					exception);
		}		
			 
		return;
	}
	/**
	 * For every object in the tree, adds "<key>_COUNT" with the length of each array-valued key,
	 * e.g. Item_COUNT 2. Counts are gathered in a separate map and written after the key loop, so
	 * the object is not changed while its key set is iterated. Re-running overwrites the counts.
	 */
	private void replaceRecordCount() throws AppException {
		JSONObject jsonObject  = null;
		String keyStr = null;
		int arrayLength = 0;
		HashMap<Object,Integer> recordCountMap = null;
		try {
			
			for (Iterator iterator = finalMapValue.entrySet().iterator(); iterator.hasNext();) {
				recordCountMap = new HashMap<Object, Integer>();
				Entry<String,JSONObject> jsonValues = (Entry<String, JSONObject>) iterator.next();
				jsonObject = jsonValues.getValue();
				for (Object key  : jsonObject.keySet()) 
				{
				    keyStr = (String)key;
				    Object keyvalue = jsonObject.get(keyStr);
				    if(keyvalue instanceof JSONArray ) {
				    	
				    	arrayLength = ((JSONArray) keyvalue).length();
				    	keyStr = keyStr+"_COUNT";
				    	recordCountMap.put(keyStr, arrayLength);
				    	
				    }
				}
				if(recordCountMap.size() > 0) {
					for (Iterator iterator2 = recordCountMap.entrySet().iterator(); iterator2.hasNext();) {
						Entry<Object, Integer> recordCountValues = (Entry<Object, Integer>) iterator2.next();
						jsonObject.put(recordCountValues.getKey().toString(), recordCountValues.getValue());
					}
				}
			}
				
		}
		catch (Exception exception) {
			
			
			throw new AppException(this.getClass().getName(), "replaceRecordCount", exception.getMessage(),
					exception);
		}
		
		
	}
	/**
	 * Reads the top-level groups (the entries under "Parent") for one row. A new or changed group
	 * is stored in groupNameWithValuesMap, keyed by its current value when it is value-named. It
	 * then walks the child groups, builds the leaf-to-top list, reads the non-grouped columns, and
	 * refreshes the value-name lookups that formJsonStructure uses.
	 */
	private void formJsonObjectValues(List<ExtractColumnVO> formatColumnName, AppResultSet resultSet) throws AppException {
		String groupName = "";
		String[] columnNameArray = null;
		JSONObject jsonObject = null;
		LinkedHashMap<String,String> columnMap = new LinkedHashMap<String,String>();
		String columnName = "";
		Object columnValue = "";
		Object uniqueColumnValue = "";
		Object mapUniqueColumnValue = "";
		int colValGroupIndex = 0;
		String columnValueAsGroupNameColumnName = "";
		String resultSetColumnName = "";
		try {
			jsonObject = new JSONObject();
			
			columnMap = parentChildColumnsMap.get("Parent");
			// Working copies are restored each row, because the steps below overwrite group names
			// with this row's values.
			columnValueAsGroupNameMap = new LinkedHashMap<String,String>(tempColumnValueAsGroupNameMap);
			groupNameForColValAsGrpName = new LinkedHashMap<String,String>();
			
			if(columnMap != null && columnMap.size() > 0) {
				
				for (Iterator iterator = columnMap.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, String> colMap = (Entry<String, String>) iterator.next();
					jsonObject = new JSONObject();
					columnName = colMap.getValue();
					columnNameArray  = columnName.split("#");
					groupName = colMap.getKey();
					for(int i=0;i<columnNameArray.length;i++) {
						
						// If a display name has no entry in keyAsDisplayName, resultSetColumnName
						// keeps its previous value.
						if(keyAsDisplayName.size() > 0 && keyAsDisplayName.containsKey(columnNameArray[i]))
							 resultSetColumnName = keyAsDisplayName.get(columnNameArray[i]) ;
						
						columnValue = resultSet.getObject(resultSetColumnName);
						columnValue		= (columnValue != null) ? StringEscapeUtils.escapeXml(String.valueOf(columnValue)) : "";
						jsonObject.put(columnNameArray[i], columnValue);
						uniqueColumnValue = uniqueColumnValue+"$"+columnValue;
					}
					if(uniqueValMap.containsKey(groupName)) {
						
						mapUniqueColumnValue = uniqueValMap.get(groupName);
						// A changed top-level group closes the previous one. Its tree is rendered
						// to XML for buildExtractedRecordAsXML, all tree state is cleared, this
						// group's value is kept, and numberOfRecords goes up by one. On the first
						// row the group is only stored.
						if(!mapUniqueColumnValue.equals(uniqueColumnValue)) {
							if(!columnValueAsGroupNameMap.containsKey(groupName))
								groupNameWithValuesMap.put(groupName,jsonObject);
							else {
								columnValueAsGroupNameColumnName = columnValueAsGroupNameMap.get(groupName);
								groupNameWithValuesMap.put(jsonObject.get(columnValueAsGroupNameColumnName).toString(),jsonObject);
								columnValueAsGroupNameMap.put(groupName,jsonObject.get(columnValueAsGroupNameColumnName).toString());
							}
							// A new top-level group starts: emit the previous structure as xml and reset state
							RestUtils restUtils = new RestUtils();
							xmlContentValue="";
				        	xmlContentValue = restUtils.json2Xml(finalJsonObject.toString());
				        	// The XML declaration that json2Xml emits is stripped, so the fragment
				        	// can sit inside the batch document.
				        	xmlContentValue = xmlContentValue.replace("<?xml version='1.0'?>", "");
				        	   uniqueValMap = new LinkedHashMap<String,Object>();
				        	   finalMapValue = new LinkedHashMap<String,JSONObject>();
				        	   
				        	   finalJsonObject = new JSONObject();
				        	   uniqueValMap.put(groupName, uniqueColumnValue);
				        	   groupNameForColValAsGrpName = new LinkedHashMap<String,String>();
				        	   orderedColumnList  = new ArrayList<String>() ;
				        	   lastChildList =  new ArrayList<String>(); 

				        	   numberOfRecords++;
				        	   
				        	   
				        	  
						}
						else {
							if(columnValueAsGroupNameMap.size() > 0 && columnValueAsGroupNameMap.containsKey(groupName)) {
								columnValueAsGroupNameColumnName = columnValueAsGroupNameMap.get(groupName);
								columnValueAsGroupNameMap.put(groupName,jsonObject.get(columnValueAsGroupNameColumnName).toString());
							}
						}
						
					}
					else {
						if(!columnValueAsGroupNameMap.containsKey(groupName))
							groupNameWithValuesMap.put(groupName,jsonObject);
						else {
							columnValueAsGroupNameColumnName = columnValueAsGroupNameMap.get(groupName);
							groupNameWithValuesMap.put(jsonObject.get(columnValueAsGroupNameColumnName).toString(),jsonObject);
							columnValueAsGroupNameMap.put(groupName,jsonObject.get(columnValueAsGroupNameColumnName).toString());
						}
						
						uniqueValMap.put(groupName, uniqueColumnValue);
					} 
				}
				
			}
			// The descent starts from groupName as the loop left it: the last top-level group in
			// column-map order, or "" when there is none. Children are written into the same
			// groupNameWithValuesMap.
			frameParentChildHierarchyValues(groupName, resultSet,groupNameWithValuesMap);
			// orderedColumnList was cleared for this row, so the climb from each leaf is always
			// rebuilt. Several leaves produce their chains one after another in a single list.
			if(orderedColumnList.size() == 0) {
				for(int i= 0 ; i < lastChildList.size() ;i++) { 
					frameColumnList(lastChildList.get(i));
				}
			}
			frameNonGroupingRecords(resultSet);
			
			
			// Value-named group names in the ordered list are swapped for this row's values, so
			// formJsonStructure finds their objects under the value keys.
			if(columnValueAsGroupNameMap.size() > 0) {
				
				for (Iterator iterator = columnValueAsGroupNameMap.entrySet().iterator(); iterator.hasNext();) {
					Entry<String,String> columnValAsGrpName  = (Entry<String, String>) iterator.next();
					for(int i=0 ; i < orderedColumnList.size() ;i++) { 
						
						if(orderedColumnList.contains(columnValAsGrpName.getKey())) {
							
							colValGroupIndex = orderedColumnList.indexOf(columnValAsGrpName.getKey());
							orderedColumnList.set(colValGroupIndex, columnValAsGrpName.getValue());
							colValGroupIndex=0;
							
						}
						
						
						
					}
				}
			}
			// Records which original parent each current value-name belongs to. formJsonStructure
			// reads it for entries whose name is a value.
			if((columnValueAsGroupNameMap.size() > 0 ) && (groupNameAsKeyMap.size() > 0)) {
				
				for (Iterator iterator = groupNameAsKeyMap.entrySet().iterator(); iterator.hasNext();) {
					Entry<String,String> groupNameValue  = (Entry<String, String>) iterator.next();
					if(columnValueAsGroupNameMap.containsKey(groupNameValue.getKey())) {
						
						groupNameForColValAsGrpName.put(columnValueAsGroupNameMap.get(groupNameValue.getKey()), groupNameValue.getValue());
					}
				}
				
			}
			System.out.println(groupNameWithValuesMap);
	        	
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "formJsonObjectValues", exception.getMessage(),
					exception);
		}
	}
	/**
	 * Builds one "record" object from all non-grouped columns. The final put on the last line runs
	 * whatever the change check found, so every row contributes a record.
	 */
	private void frameNonGroupingRecords(AppResultSet resultSet) throws AppException {
		String groupName = "";
		String[] columnNameArray = null;
		JSONObject jsonObject = null;
		String columnName = "";
		Object columnValue = "";
		Object uniqueColumnValue = "";
		Object mapUniqueColumnValue = "";
		String resultSetColumnName = "";
		try {
			jsonObject = new JSONObject();
			
			if(nonGroupingRecords != null && nonGroupingRecords.size() > 0) {
				
				for (Iterator iterator = nonGroupingRecords.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, String> colMap = (Entry<String, String>) iterator.next();
					columnName = colMap.getValue();
					columnNameArray  = columnName.split("#");
					groupName = colMap.getKey();
					for(int i=0;i<columnNameArray.length;i++) {
						
						if(keyAsDisplayName.size() > 0 && keyAsDisplayName.containsKey(columnNameArray[i]))
							 resultSetColumnName = keyAsDisplayName.get(columnNameArray[i]) ;
						
						columnValue = resultSet.getObject(resultSetColumnName);
						columnValue		= (columnValue != null) ? StringEscapeUtils.escapeXml(String.valueOf(columnValue)) : "";
						jsonObject.put(columnNameArray[i], columnValue);
						uniqueColumnValue = uniqueColumnValue+"$"+columnValue;
					}
					if(uniqueValMap.containsKey(groupName)) {
						
						mapUniqueColumnValue = uniqueValMap.get(groupName);
						if(!mapUniqueColumnValue.equals(uniqueColumnValue)) {
							groupNameWithValuesMap.put(groupName,jsonObject);
							uniqueValMap.put(groupName, uniqueColumnValue);
						}
					}
					else {
						uniqueValMap.put(groupName, uniqueColumnValue);
						groupNameWithValuesMap.put(groupName,jsonObject);
					}
					groupNameWithValuesMap.put(groupName,jsonObject);
				}
				
			}
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "frameNonGroupingRecords", exception.getMessage(),
					exception);
		}
		
	}

	/**
	 * Climbs from a group through groupNameAsKeyMap, adding each group until a parent is null,
	 * empty or ends with lower-case "parent". Because "Parent" does not end that way, a top group
	 * is still added, and the climb stops when "Parent" itself has no entry. A cycle in the parent
	 * links would recurse without end.
	 */
	private void frameColumnList(String groupName) throws AppException {
		String parentGroupName = "";
		try {
			parentGroupName = groupNameAsKeyMap.get(groupName);
			if(parentGroupName != null && !parentGroupName.endsWith("parent") && !parentGroupName.equals("")) {
				
				orderedColumnList.add(groupName);
				frameColumnList(parentGroupName);
				
				
				
			}
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "frameColumnList", exception.getMessage(), exception);
		}
		
	}

	

	
	/**
	 * The method used to collect the values of the child groups of the given parent group
	 * @param parentGroupName
	 * @param resultSet
	 * @param reverseGroupMap
	 * @throws AppException
	 * @throws BusinessException 
	 */
	public void frameParentChildHierarchyValues(String parentGroupName, AppResultSet resultSet, LinkedHashMap<String,JSONObject> reverseGroupMap) throws AppException, BusinessException {
		String groupName = "";
		String columnName = "";
		LinkedHashMap<String,String> columnMap = null;
		String[] columnNameArray = null;
		Object columnValue = "";
		JSONObject jsonObject = null;
		Object uniqueColumnValue = null;
		Object mapUniqueColumnValue = "";
		String columnValueAsGroupNameColumnName = "";
		String resultSetColumnName = "";

		try {
			
			columnMap = parentChildColumnsMap.get(parentGroupName);
			// A group without children is a leaf of the hierarchy
			if(columnMap == null) {
				lastChildList.add(parentGroupName);
			}
			if(columnMap != null && !columnMap.equals("") && columnMap.size() > 0) {
				
				for (Iterator iterator = columnMap.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, String> colMap = (Entry<String, String>) iterator.next();
					// Reset for each group, so the change check compares only that group's own
					// columns.
					uniqueColumnValue = "";
					jsonObject = new JSONObject();
					columnName = colMap.getValue();
					columnNameArray  = columnName.split("#");
					groupName = colMap.getKey();
					for(int i=0;i<columnNameArray.length;i++) {
						
						if(keyAsDisplayName.size() > 0 && keyAsDisplayName.containsKey(columnNameArray[i]))
							 resultSetColumnName = keyAsDisplayName.get(columnNameArray[i]) ;
						
						columnValue = resultSet.getObject(resultSetColumnName);
						columnValue		= (columnValue != null) ? StringEscapeUtils.escapeXml(String.valueOf(columnValue)) : "";
						jsonObject.put(columnNameArray[i], columnValue);
						uniqueColumnValue = uniqueColumnValue+"$"+columnValue;
					}
					
					if(uniqueValMap.containsKey(groupName)) {
						
						mapUniqueColumnValue = uniqueValMap.get(groupName);
						if(!mapUniqueColumnValue.equals(uniqueColumnValue)) {
							if(!columnValueAsGroupNameMap.containsKey(groupName))
								reverseGroupMap.put(groupName,jsonObject);
							else {
								columnValueAsGroupNameColumnName = columnValueAsGroupNameMap.get(groupName);
								reverseGroupMap.put(jsonObject.get(columnValueAsGroupNameColumnName).toString(),jsonObject);
								 columnValueAsGroupNameMap.put(groupName,jsonObject.get(columnValueAsGroupNameColumnName).toString());
							}
									
							uniqueValMap.put(groupName, uniqueColumnValue);
						}
						else {
								if(columnValueAsGroupNameMap.size() > 0 && columnValueAsGroupNameMap.containsKey(groupName)) {
									columnValueAsGroupNameColumnName = columnValueAsGroupNameMap.get(groupName);
									columnValueAsGroupNameMap.put(groupName,jsonObject.get(columnValueAsGroupNameColumnName).toString());
								}
						}
							
					}
					else {
						uniqueValMap.put(groupName, uniqueColumnValue);
						if(!columnValueAsGroupNameMap.containsKey(groupName))
							reverseGroupMap.put(groupName,jsonObject);
						else {
							columnValueAsGroupNameColumnName = columnValueAsGroupNameMap.get(groupName);
							reverseGroupMap.put(jsonObject.get(columnValueAsGroupNameColumnName).toString(),jsonObject);
							 columnValueAsGroupNameMap.put(groupName,jsonObject.get(columnValueAsGroupNameColumnName).toString());
						}
					}

					frameParentChildHierarchyValues(groupName, resultSet,reverseGroupMap);
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameParentChildHierarchyValues", exception.getMessage(),
					exception);
		}
	}
	
	
	/**
	 * This method used to form result_status
	 * 
	 * @param status
	 * @param message
	 * @param startTime
	 * @param endTime
	 * @param outputFormat
	 * 
	 * @exception AppException
	 */

	public StringBuffer buildExecutionStatus(String status, String message, AppTimestamp startTime, AppTimestamp endTime,
			String outputFormat) throws AppException {

		
		final String		className				= getClass().getName();
		final String		methodName				= "buildExecutionStatus";
		StringBuffer		xmlExecutionStatus		= null;
		
		try {
			xmlExecutionStatus			= new StringBuffer();
			if(startTime!= null)
				xmlExecutionStatus.append(
						"\n\t\t\t<startTime>" + getDateWithTime(startTime) + "</startTime>");
			xmlExecutionStatus.append("\n\t\t\t<status>" + status + "</status>");
			xmlExecutionStatus.append("\n\t\t\t<statusMessage>" + message + "</statusMessage>");
			if(endTime !=null)
				xmlExecutionStatus.append(
						"\n\t\t\t<endTime>" + getDateWithTime(endTime) + "</endTime>");
		} catch (AppException objAppException) {
			throw objAppException;
		} catch (Exception objException) {
			objException.printStackTrace();
			throw new AppException(className, methodName, objException.getMessage(), objException);
		}

		return xmlExecutionStatus;
	}

	/**
	 * This method used to form date with time in dd-MMM-yyyy HH:mm:ss format
	 * 
	 * @param appTimestamp
	 * 
	 * @returns dateWithTime
	 * @exception AppException
	 */

	public String getDateWithTime(AppTimestamp appTimestamp) throws AppException {

		String 				dateWithTime 			= "";
		Timestamp 			timestamp   			= null;
		SimpleDateFormat	simpleDateFormat		= null;


		
		try {
			if (appTimestamp != null ) {
                long time = appTimestamp.getTime();
                timestamp   = new Timestamp(time);
				simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
				dateWithTime = simpleDateFormat.format(timestamp);
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDateWithTime", exception.getMessage(), exception);
		}

		return dateWithTime;
	}

	/**
	 * Picks the first pattern that matches. ".../services/Orders?wsdl" becomes
	 * ".../services/OrdersResult?wsdl", and a "/services/" URL without "?wsdl" throws. For
	 * "/appextract/" (12 characters) or "/DataObjectRestPublisher/" (25), the URL is cut after
	 * that segment and "extractXml..." or "extractJsonExecutionData/<extractId>/<executionId>" is
	 * appended. Any other URL gives null.
	 */
	public String generateWsdlURl(String wsdlUrl, String outputFormat, int extractId, int extractExecutionId) throws AppException {
		
		final String 	className 				= this.getClass().getName();
		final String 	methodName 				= "generateWsdlURl";
		String 			resultWsdlUrl 			= null; 
			
		try {
			
			if(wsdlUrl.indexOf("/services/") > -1) {
					resultWsdlUrl 	= wsdlUrl.substring(0, wsdlUrl.indexOf("?wsdl")) + "Result?wsdl";
			}
			else if(wsdlUrl.indexOf("/appextract/") > -1) {
				int indexNumberToSubstring 	= wsdlUrl.indexOf("/appextract/");
				resultWsdlUrl 				= wsdlUrl.substring(0, indexNumberToSubstring+12);
				if(outputFormat.equals("XML"))
					resultWsdlUrl 			+= "extractXmlExecutionData/"+ extractId + "/" + extractExecutionId;
				else
					resultWsdlUrl 			+= "extractJsonExecutionData/"+ extractId + "/" + extractExecutionId;
			}
			else if(wsdlUrl.indexOf("/DataObjectRestPublisher/") > -1) {
				int indexNumberToSubstring 	= wsdlUrl.indexOf("/DataObjectRestPublisher/");
				resultWsdlUrl 				= wsdlUrl.substring(0, indexNumberToSubstring+25);
				if(outputFormat.equals("XML"))
					resultWsdlUrl 			+= "extractXmlExecutionData/"+ extractId + "/" + extractExecutionId;
				else
					resultWsdlUrl 			+= "extractJsonExecutionData/"+ extractId + "/" + extractExecutionId;
			}
		}
			catch(Exception exception) {
				throw new AppException(className,methodName,exception.getMessage(), exception);
			}
		
			return resultWsdlUrl;
			}

	/**
	 * This getter and the ones below return the live fields, so a caller's changes affect later
	 * rows.
	 */
	public LinkedHashMap<String, String> getGroupNameAsKeyMap() {
		return groupNameAsKeyMap;
	}
	public LinkedHashMap<String, LinkedHashMap<String, String>> getParentChildColumnsMap() {
		return parentChildColumnsMap;
	}

	public LinkedHashMap<String, List<String>> getParentgroupNameAsKey() {
		return parentgroupNameAsKey;
	}
	public LinkedHashMap<String, String> getNonGroupingRecords() {
		return nonGroupingRecords;
	}

}
