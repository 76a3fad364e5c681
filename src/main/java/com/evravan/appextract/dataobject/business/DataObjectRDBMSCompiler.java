/*
 * Compiles a data object whose source is a relational database into the statements used to extract
 * and load it. compile loads the object, its source definition and its columns, then rejects a
 * full-refresh query that still holds a {TF} token. It builds the full-refresh and incremental
 * select and insert statements plus a source-table insert, stores them on the object and test-runs
 * the chosen select against the source connection. Only after that does it store the object back.
 * The user id, organization id and Hibernate session held by the instance are shared by all of
 * these steps, and the framing step must run before the test run because the test run reads the
 * select statements that framing stores on the object.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataobject.contract.DataObjectCompilerContract;
import com.evravan.appextract.dataobject.dao.DataObjectCompilerDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * -----------------------------------------------------------------------------
 * DATAOBJECTRDBMSCOMPILER PROVIDES METHODS TO COMPILE DATA OBJECT
 * -----------------------------------------------------------------------------
 */

public class DataObjectRDBMSCompiler extends DataObjectCompiler implements DataObjectCompilerContract {

    /************************************************************************************
     * MEMBER VARIABLES
     ************************************************************************************/
    private int loggedUserId = 0;
    /**
     * Together with loggedUserId, this scopes the reads and writes of the data object, its source
     * definition and its columns, and it also picks the source connection; the user input
     * parameter reset reads the ids from the data object instead.
     */
    private int organizationId = 0;
    /**
     * Hibernate session supplied by the caller and used to delete child rows, save the object,
     * build the full-refresh select and replace user input parameters; nothing in this class opens
     * or closes it.
     */
    private org.hibernate.Session session;

    /************************************************************************************
     * CONSTRUCTOR TO INITIALIZE PARAMETERS
     ********************************************************************************************/
    public DataObjectRDBMSCompiler(int loggedUserId, int organizationId,String dataMartEndpointName,org.hibernate.Session session) {
        this.loggedUserId = loggedUserId;
        this.organizationId = organizationId;
        this.session=session;
        // Kept through the inherited setter; compile reads it back only to print it.
        setDataMartEndpointName(dataMartEndpointName);
    }

    /************************************************************************************
     * METHODS
    ************************************************************************************/
    @Override
	public AppVO compile() throws AppException, BusinessException {

        /********************************************************************************
         * LOCAL VARIABLES
        ********************************************************************************/
        String objectType = null;
        String objectTypeValue = null;
        String query = null;
        AppVO appVO = null;
        DataObjectVO dataObjectVO = null;
        DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
        List<DataObjectColumnVO> dataObjectColumnVOList = null;
        String schemaName=null;
        String concodinatedSchemaNameAndObjectTypeValue=null;
        /*********************************************************************************
         * 1. GET DATA OBJECT, DATA OBJECT SOURCE DEFINITION AND DATA OBJECT COLUMN LIST
         * 2. VALIDATE THE DO QUERY FOR RDBMS
         * 3. FORM FULL REFRESH EXTRACT SELECT QUERY
         * 4. FORM INCREMENTAL EXTRACT SELECT QUERY, IF DATA SYNC METHOD IS INCREMENTAL
         * 5. FORM FULL REFRESH INSERT QUERY
         * 6. FORM INCREMENTAL INSERT QUERY, IF DATA SYNC METHOD IS INCREMENTAL
         * 7. FORM SOURCE TABLE INSERT QUERY
         * 8. VALIDATE THE FORMED SOURCE QUERY
         * 9. PUT THE DATA OBJECT TO THE DATA OBJECT LIST
         *********************************************************************************/
        try {

            // 1.
            dataObjectVO = this.getDataObjectVO(this.loggedUserId,this.organizationId);
            dataObjectSourceDefinitionVO = this.getDataObjectSourceDefinitionVO(this.loggedUserId,this.organizationId);
            dataObjectColumnVOList = (List<DataObjectColumnVO>) this.getDataObjectColumnList(this.loggedUserId,this.organizationId);
            // Sorts the list in place by native column name, so every select, merge and insert
            // statement framed later lists the columns in the same order.
            Collections.sort(dataObjectColumnVOList, DataObjectColumnVO.compareNativeColumnName);
            
            // In frameSelectAndInsertQueries this decides whether the select is generated from the
            // object name and columns or taken verbatim from the stored query.
            objectType = dataObjectSourceDefinitionVO.getObjectType();
            objectTypeValue = dataObjectSourceDefinitionVO.getObjectTypeValue();
            query = dataObjectSourceDefinitionVO.getQuery();
            schemaName = dataObjectSourceDefinitionVO.getSchemaName();

            // 2.
            validateRDBMSQuery(dataObjectVO.getDataSyncMode());

            // Writes to standard output rather than to a logger.
            System.out.println("IN RDBMS: "+getDataMartEndpointName());
            
            // A null or empty schema name leaves the object name unqualified.
            concodinatedSchemaNameAndObjectTypeValue=(schemaName == null || schemaName.equals("")) ? objectTypeValue : schemaName+"."+objectTypeValue;
            // 3. 4. 5. 6. 7.
            frameSelectAndInsertQueries(dataObjectVO, dataObjectColumnVOList, objectType, concodinatedSchemaNameAndObjectTypeValue, query);
            
            // 8.
            validateFormedSourceQuery(dataObjectVO);

            // 9.
            this.putDataObjectVO(this.loggedUserId,dataObjectVO,this.organizationId);
            // The value returned is the same object that was just stored, now carrying all five
            // framed statements.
            appVO = dataObjectVO;

        } // TRY ENDS
        catch (BusinessException businessException) {
            // Business and application exceptions pass through unchanged so callers keep their
            // message lists; only other failures are wrapped below.
            throw businessException;
        } catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
            // Any other failure, such as a data object that cannot be cast to the RDBMS query
            // type, is wrapped with the class name and "compile" as the method.
            throw new AppException(this.getClass().getName(), "compile", exception.getMessage(), exception);
        }

        // On the normal path this is never null, because appVO is assigned before the try block
        // ends; every other way out is an exception.
        return appVO;
    }


    /************************************************************************************
     * METHOD : TO VALIDATE THE DO QUERY FOR RDBMS
    ************************************************************************************/
    private void validateRDBMSQuery(String dataSyncMode) throws AppException, BusinessException {
          
        /*************************************************************************
         * LOCAL VARIABLE
        *************************************************************************/
        DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
        MessageVO messageVO = null;
        List<MessageVO> messageVOList = null;
          
        /**************************************************************************
         * IF SYNC MODE IS FULL REFRESH THEN VALIDATE "{TF}" GOT REPLACED IN QUERY
        **************************************************************************/
        try {
            
            // Reads the source definition again rather than taking the one compile already holds,
            // using the same user and organization ids.
            dataObjectSourceDefinitionVO = this.getDataObjectSourceDefinitionVO(this.loggedUserId, this.organizationId);
            
            // The token is matched literally and without regard to case, so with mode "FULL
            // REFRESH" a query containing "{tf}" fails, while the same query in INCREMENTAL mode
            // or a null query passes; a null mode throws here and ends up wrapped as an
            // AppException.
            if (dataSyncMode.equals("FULL REFRESH") && 
            		dataObjectSourceDefinitionVO.getQuery() != null && 
            		Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(dataObjectSourceDefinitionVO.getQuery()).find()) {
                
                BusinessException businessException = new BusinessException(); 
                messageVO = new MessageVO(); 
                messageVOList  = new ArrayList<MessageVO>(); 
                
                // The list carries the specific error key that explains why compilation was
                // rejected.
                messageVO.setMessage("key.error.APP4_0036"); 
                messageVO.setType(MessageType.ERROR); 
                messageVOList.add(messageVO); 
                
                // This second message is not added to the list; it becomes the headline message of
                // the exception.
                messageVO = new MessageVO(); 
                messageVO.setMessage("key.message.CompilationFailed"); 
                messageVO.setType(MessageType.ERROR); 
                
                businessException.setMessageVO(messageVO); 
                businessException.setMessageVOList(messageVOList); 
                throw businessException;

            }
            
        }// TRY ENDS
        catch (BusinessException businessException) {
            throw businessException;
        } catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
            // Wraps unexpected failures, such as a null sync mode, with the class name and a
            // method label.
            throw new AppException(this.getClass().getName(), "validateCDCColumnAndColumnList", exception.getMessage(), exception);
        }
    } //METHOD ENDS


    /************************************************************************************
     * METHOD : TO FRAME SELECT AND INSERT QUERIES OF FULL REFRESH AND INCREMENTAL MODES
    ************************************************************************************/
    private void frameSelectAndInsertQueries(DataObjectVO dataObjectVO, List<DataObjectColumnVO> dataObjectColumnVOList, String objectType, String objectTypeValue, String query) throws AppException {

        /*****************************************************************************************
         * LOCAL VARIABLES
        ****************************************************************************************/
        int appConnectionId = 0;
        String dataSyncMode = "";
        String dynamicTableName = "";
        String cdcColumnName = "";
        String primaryColumnName = "";
        String sourceTableName = "";
        String incrementalSelectQuery = "";
        String fullRefreshSelectQuery = "";
        String incrementalInsertQuery = "";
        String fullRefreshInsertQuery = "";
        String sourceTableInsertQuery = "";
        DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
        List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOList = null;

        /*********************************************************************************************
         * FORM SELECT QUERY FOR FULL REFRESH
         * IN CASE DATA SYNC METHOD IS INCREMENTAL, THEN FORM INCREMENTAL SELECT QUERY
         * FORM FULL REFRESH AND INCREMENTAL INSERT QUERY FROM SELECT QUERY
        *********************************************************************************************/
        try {

            dataSyncMode = dataObjectVO.getDataSyncMode();
            dynamicTableName = dataObjectVO.getDynamicTableName();
            appConnectionId = dataObjectVO.getAppConnectionId();
            primaryColumnName = dataObjectVO.getPrimaryColumnName();
            cdcColumnName = dataObjectVO.getCdcColumnName();

            // A non-empty object type other than "QUERY" means a named object whose select is
            // generated from the schema-qualified name and columns; null, empty or "QUERY" means
            // the stored query text is used as it stands.
            if (objectType != null && !objectType.equals("") && !objectType.equals("QUERY")) {

                // CLEAR USER INPUT PARAMETERS FOR INCREMENTAL MODE
                if (dataSyncMode.equals("INCREMENTAL")) {

                    // For a named object in incremental mode, the steps run in this order: delete
                    // the object's rows in XTR_DO_USER_INPUT_PARAMS, put an empty parameter list,
                    // then save, so no user input parameters remain.
                    dataObjectUserInputParameterVOList = new ArrayList<DataObjectUserInputParameterVO>();
                    dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();

                    dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session,dataObjectVO.getDataObjectId(),
                            "XTR_DO_USER_INPUT_PARAMS");
                  
                    this.putDataObjectUserInputFilterVOList(dataObjectVO.getLoggedUserId(),
                            dataObjectUserInputParameterVOList, dataObjectVO.getOrgId());
                    this.saveDataObject(session,dataObjectVO.getDataObjectId(),
                            dataObjectVO.getLoggedUserId(), dataObjectVO.getOrgId());

                }

                // Built by the superclass from the object name and the sorted columns, using the
                // shared session to read object details.
                fullRefreshSelectQuery = super.formFullRefreshSelectQuery(session,dataObjectVO.getDataObjectId(), objectTypeValue, dataObjectColumnVOList, 
                		this.organizationId,this.loggedUserId);

                if (dataSyncMode.equals("INCREMENTAL")) {
                    // The incremental select is the full-refresh select with the CDC condition
                    // added, so the two always share columns and source.
                    incrementalSelectQuery = this.formIncrementalSelectQuery(cdcColumnName, fullRefreshSelectQuery);
                    // The merge into the dynamic table is keyed on the primary column, so
                    // incremental loads update matching rows instead of only appending.
                    incrementalInsertQuery = super.formMergeQuery(appConnectionId, dataObjectVO.getDataObjectId(),
                            dynamicTableName, dataObjectColumnVOList, primaryColumnName);
                }

            }
            else {
                // For a query source, both selects are the raw query text and no CDC condition is
                // appended to it.
                if (dataSyncMode.equals("INCREMENTAL")) {

                    incrementalSelectQuery = query;
                    fullRefreshSelectQuery = query;
                    incrementalInsertQuery = super.formMergeQuery(appConnectionId,dataObjectVO.getDataObjectId(), 
                    		dynamicTableName, dataObjectColumnVOList, primaryColumnName);
                }
                else {
                    // In full-refresh mode the incremental select and incremental insert stay
                    // empty strings.
                    fullRefreshSelectQuery = query;
                }
            }

            // Built in every mode, because a full-refresh load into the dynamic table is always
            // available.
            fullRefreshInsertQuery = super.formFullRefreshOrSourceTableInsertQuery(dataObjectColumnVOList,
                    dynamicTableName);

            // The staging table name combines the connection and object ids; for example,
            // connection 7 and object 42 give DO_SRC_7_42.
            sourceTableName = "DO_SRC_" + appConnectionId + "_" + dataObjectVO.getDataObjectId();
            // The setters that follow cast the data object to DataObjectRDBMSQueryVO; any other
            // type throws ClassCastException, which is wrapped as an AppException.
            sourceTableInsertQuery = super.formFullRefreshOrSourceTableInsertQuery(dataObjectColumnVOList,
                    sourceTableName);

            ((DataObjectRDBMSQueryVO)dataObjectVO).setFullRefreshSelectQuery(fullRefreshSelectQuery);
            ((DataObjectRDBMSQueryVO)dataObjectVO).setIncrementalSelectQuery(incrementalSelectQuery);
            ((DataObjectRDBMSQueryVO)dataObjectVO).setFullRefreshInsertQuery(fullRefreshInsertQuery);
            ((DataObjectRDBMSQueryVO)dataObjectVO).setIncrementalInsertQuery(incrementalInsertQuery);
            ((DataObjectRDBMSQueryVO)dataObjectVO).setSourceTableInsertQuery(sourceTableInsertQuery);
        }// TRY ENDS
        catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(), "frameSelectAndInsertQueries", exception.getMessage(), exception);
        }
    } // METHOD ENDS


    /************************************************************************************
     * METHOD : TO ADD INCREMENTAL CONDITION FOR EXISTING FULL REFRESH QUERY
    ************************************************************************************/

    private String formIncrementalSelectQuery(String cdcColumnName, String selectQuery) throws AppException {
        try {
            // The check is case-sensitive and needs spaces on both sides, so a lowercase "where"
            // or a WHERE inside a subquery changes which branch runs. The filter after the first
            // WHERE is put in brackets, so an OR in it does not take the CDC condition apart.
            if (selectQuery.indexOf(" WHERE ") > -1) {
                // For example, "SELECT A FROM T WHERE X=1 OR Y=2" with CDC column UPD becomes
                // "SELECT A FROM T WHERE (X=1 OR Y=2) AND UPD > ?". replaceFirst treats its
                // arguments as a regex and a replacement, but neither holds special characters, so
                // the text is used as is.
                selectQuery = selectQuery.replaceFirst(" WHERE ", " WHERE (") + ") AND " + cdcColumnName + " > ?";
            } else {
                // For example, "SELECT A FROM T" with CDC column UPD becomes "SELECT A FROM T
                // WHERE UPD > ?", leaving exactly one placeholder for the date bound.
                selectQuery = selectQuery + " WHERE " + cdcColumnName + " > ?";
            }
        
        } // TRY ENDS
        catch (Exception exception) {
            // A null query or CDC column name fails here and is wrapped as an AppException.
            throw new AppException(this.getClass().getName(), "formIncrementalSelectQuery", exception.getMessage(), exception);
        }
        return selectQuery;
    }
    
    /************************************************************************************
     * METHOD : TO BUILD QUERY AND EXECUTE IN SOURCE TO CHECK WHETHER THERE IS ANY ERROR
    ************************************************************************************/
    private void validateFormedSourceQuery(DataObjectVO dataObjectVO) throws AppException, BusinessException {
        
        /**************************************************************************************************
         * LOCAL VARIABLES
        **************************************************************************************************/
        String executableQuery = "";
        BusinessException businessException = null;
        MessageVO messageVO = null;
        Connection sourceConnection = null;
        DataObjectCompilerDAO dataObjectCompilerDAO = null;
        Timestamp lastModifiedDate = null;
        AppConnectionContract appConnectionContract = null;
        /**************************************************************************************************
         * 1. ESTABLISH SOURCE CONNECTION, BASED ON APP CONNECTION ID
         * 2. IF INCREMENTAL THEN GET MIN DATE
         * 3. REPLACE USER INPUT PARAMETERS AND EXECUTE QUERY
        **************************************************************************************************/
        try {
        	
            dataObjectCompilerDAO = new DataObjectCompilerDAO();
            
            // 1.
            appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataObjectVO.getAppConnectionId(), this.organizationId);
            // The factory picks the connection contract by app connection and organization, and
            // the cast assumes that contract yields a JDBC connection.
            sourceConnection = (Connection) appConnectionContract.establishConnection(dataObjectVO.getAppConnectionId(), this.organizationId);

            if (dataObjectVO.getDataSyncMode().equals("INCREMENTAL")) {

                // lastModifiedDate is still null when it reaches formIncrementalDate, so the
                // incremental test run always binds the fixed minimum date to the CDC placeholder.
                executableQuery = ((DataObjectRDBMSQueryVO)dataObjectVO).getIncrementalSelectQuery();
                // 2.
                lastModifiedDate = formIncrementalDate(lastModifiedDate);

            } else
                executableQuery = ((DataObjectRDBMSQueryVO)dataObjectVO).getFullRefreshSelectQuery();

            // 3.
            executableQuery = dataObjectCompilerDAO.replaceUserInputParameter(executableQuery,dataObjectVO.getDataObjectId(),session);           
            // Running the statement against the source is the actual check; a statement that fails
            // to execute here fails compilation.
            dataObjectCompilerDAO.executeQuery(sourceConnection, executableQuery, lastModifiedDate);

        } // TRY ENDS
        catch (BusinessException businessException1) {
            throw businessException1;
        } catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
        	
            // Failures other than business or application exceptions become a BusinessException
            // carrying only the generic compilation-failed message, with no cause attached and no
            // message list.
            businessException = new BusinessException();
            messageVO = new MessageVO();

            messageVO.setMessage("key.message.CompilationFailed");
            messageVO.setType(MessageType.ERROR);
            businessException.setMessageVO(messageVO);
            throw businessException;

        } // CATCH ENDS
        finally{
        	
            try {   
				// The source connection is closed on both success and failure; if closing throws,
				// the resulting AppException replaces any exception already leaving the method.
				if (sourceConnection != null) {
                	sourceConnection.close();
                }
            } catch (Exception exception) {
                throw new AppException(this.getClass().getName(),"validateQuery", exception.getMessage(), exception);
            } // CATCH END
        
        }
    } //METHOD ENDS


    /************************************************************************************
     * METHOD : TO DEFAULT THE LAST SYNCED TIME TO THE MINIMUM DATE WHEN NOT SET
    ************************************************************************************/
	public Timestamp formIncrementalDate(Timestamp lastSyncedTime) throws AppException {
        try {
            // A non-null time passes through unchanged; null becomes a fixed minimum date parsed
            // by DateUtilities, so the "> ?" filter always gets a bound.
            if (lastSyncedTime == null) {
                lastSyncedTime = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
            }
        } catch (Exception exception) {
            // A parse failure from DateUtilities is wrapped with this method's name.
            throw new AppException(this.getClass().getName(), "formIncrementalDate", exception.getMessage(), exception);
        }
        return lastSyncedTime;
    } //METHOD ENDS

} // DATAOBJECTRDBMSCOMPILER ENDS
