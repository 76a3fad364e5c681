/*
 * Manages the user input filter parameters of a data object: it saves them along with deletions,
 * reads them back with column display names, and turns them into a bracketed filter string that is
 * spliced into a full refresh query. Saving runs from saveUserInputFilterList, which owns the
 * session, transaction and lock, into the six-argument save. That save deletes rows, inserts rows,
 * flags the data object as modified, and stores the VO and list through the inherited
 * DataObjectBinary methods. Query building runs from getUserInputParameterQuery through
 * getUserInputParameterList, which reads "DO_USER_INPUT_FILTER_VO_LIST" from the inherited data
 * object map, into frameUserInputParameterQuery. addUserInputParameterQuery then merges the result
 * around the ##USER$INPUT$FILTER## marker. Neither save overload that takes a Session opens,
 * commits or closes it; that is left to the caller.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.contract.DataObjectUserInputFilterContract;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectUserInputFilterDAO;
import com.evravan.appextract.dataobject.entity.DataObjectUserInputParameterEO;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Declares no fields; all shared state lives behind the inherited accessors keyed by user and
 * organization (getDataObjectVO, putDataObjectVO, getDataObjectUserInputFilterVOList,
 * putDataObjectUserInputFilterVOList, getDataObject, saveDataObject).
 */
public class DataObjectUserInputFilter extends DataObjectBinary
        implements DataObjectUserInputFilterContract {

    /*
     * Save Data Object User Input Filter List
     * 
     * @Param userInputFilterVOList : user input Filter List
     * 
     * @Param haveToDeleteRowId : user input filter rowids to delete
     * 
     * @throws AppException, BusinessException
     * 
     * @return dataObjectUserInputFilterVOList
     */

    public List<DataObjectUserInputParameterVO> saveUserInputFilterList(
            List<DataObjectUserInputParameterVO> userInputFilterVOList,
            final int userId, final String haveToDeleteRowId,
            final int orgId) throws AppException, BusinessException {
        Session session = null;
        Transaction transaction = null;
        List<DataObjectUserInputParameterVO> dataObjectUserInputFilterVOList = null;
        ObjectDataLockingContract objectDataLockingContract = null;
        DataObjectVO dataObjectVO = null;

        try {
            objectDataLockingContract = new ObjectDataLocking();
            // The session is bound to orgId, and every delete, insert and status update below runs
            // in it and in the one transaction begun next.
            session = HibernateUtils.getHibernateSession(orgId);
            transaction = session.beginTransaction();
            dataObjectVO = getDataObjectVO(userId, orgId);
            // The data object lock is taken for XTR_DATA_OBJECTS and the data object's GUID in the
            // same session and transaction, before any filter row is touched.
            objectDataLockingContract.lock(session, "XTR_DATA_OBJECTS",
                    dataObjectVO.getGUID(), userId, orgId);
            // Passes the data object id from the VO, so a positive id sends the six-argument
            // version down its dataObjectId > 0 path.
            dataObjectUserInputFilterVOList = saveDataObjectUserInputFilterList(
                    session, userInputFilterVOList, haveToDeleteRowId, userId,
                    orgId, dataObjectVO.getDataObjectId());
            // Commit comes only after all deletes, inserts and the data object update succeeded;
            // an exception anywhere above rolls them all back together.
            transaction.commit();
        } catch (final BusinessException businessException) {
            if (transaction != null) {
                transaction.rollback();
            }
            throw businessException;
        } catch (final AppException appException) {
            if (transaction != null) {
                transaction.rollback();
            }
            throw appException;
        } catch (final Exception exception) {
            if (transaction != null) {
                transaction.rollback();
            }
            // BusinessException and AppException are rethrown unchanged after rollback; any other
            // exception is wrapped with this class and method name.
            throw new AppException(this.getClass().getName(),
                    "saveUserInputFilterList", exception.getMessage(),
                    exception);
        } finally {
            if (session != null) {
                // Runs on success and failure alike; clearing first detaches every entity loaded
                // in this call before the session is closed.
                session.clear();
                session.close();
            }
        }
        return dataObjectUserInputFilterVOList;
    }

    /*
     * Save Data Object User Input Filter List
     * 
     * @Param session : hibernate session
     * 
     * @Param userInputFilterVOList : user input Filter List
     * 
     * @Param haveToDeleteRowId : user input filter rowids to delete
     * 
     * @throws AppException
     * 
     * @return dataObjectUserInputFilterVOList
     */

    public List<DataObjectUserInputParameterVO> saveDataObjectUserInputFilterList(
            final Session session,
            List<DataObjectUserInputParameterVO> userInputFilterVOList,
            final String haveToDeleteRowId, final int userId,
            final int orgId) throws AppException {
        final int dataObjectId = 0;
        List<DataObjectUserInputParameterVO> dataObjectUserInputFilterVOList = null;

        try {
            dataObjectUserInputFilterVOList = new ArrayList<>();
            // Unlike saveUserInputFilterList, this overload opens no session or transaction and
            // takes no lock; it works entirely inside what the caller passed as session.
            dataObjectUserInputFilterVOList = saveDataObjectUserInputFilterList(
                    session, userInputFilterVOList, haveToDeleteRowId, userId,
                    orgId, dataObjectId);
        } catch (final AppException appException) {
            throw appException;
        } catch (final Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "saveDataObjectUserInputFilterList", exception.getMessage(),
                    exception);
        }
        return dataObjectUserInputFilterVOList;
    }

    /*
     * Custom Save Data Object User Input Filter List
     * 
     * @Param session : hibernate session
     * 
     * @Param userInputFilterVOList : user input Filter List
     * 
     * @Param haveToDeleteRowId : user input filter rowids to delete
     * 
     * @Param dataObjectId : dataobject id
     * 
     * @throws AppException
     * 
     * @return dataObjectUserInputFilterVOList
     */
    public List<DataObjectUserInputParameterVO> saveDataObjectUserInputFilterList(
            final Session session,
            final List<DataObjectUserInputParameterVO> userInputFilterVOList,
            final String haveToDeleteRowId, final int userId, final int orgId,
            final int dataObjectId) throws AppException {
        final SpringBeanUtils springBeanUtils = new SpringBeanUtils();
        DataObjectUserInputFilterDAO dataObjectUserInputFilterDAO = null;
        DataObjectUserInputParameterEO dataObjectUserInputFilterEO = null;
        List<DataObjectUserInputParameterVO> dataObjectUserInputFilterVOList = null;
        DataObjectDAO dataObjectDAO = null;
        DataObjectVO dataObjectVO = null;

        try {
            dataObjectUserInputFilterDAO = new DataObjectUserInputFilterDAO();
            dataObjectUserInputFilterVOList = new ArrayList<>();
            dataObjectDAO = new DataObjectDAO();
            // Read before the deletes. This same VO gets its modified flags and timestamp set and
            // is written back through putDataObjectVO at the end.
            dataObjectVO = getDataObjectVO(userId, orgId);
            // deleting the user input filter
            deleteUserInputFilters(session, haveToDeleteRowId);

            // An empty list skips the loop, so only the deletes and the status update happen and
            // an empty list is stored. A null list throws here and leaves as AppException.
            if (userInputFilterVOList.size() > 0) {
                for (final DataObjectUserInputParameterVO dataObjectUserInputFilterVO : userInputFilterVOList) {
                    // equals is called on getIsMandatory, so a null value throws and is wrapped
                    // into AppException. Labels other than "Optional" and "Mandatory", such as an
                    // already converted "Y", are kept as they are.
                    if (dataObjectUserInputFilterVO.getIsMandatory().equals(
                            "Optional")) {
                        dataObjectUserInputFilterVO.setIsMandatory("N");
                    } else if (dataObjectUserInputFilterVO.getIsMandatory()
                            .equals("Mandatory")) {
                        dataObjectUserInputFilterVO.setIsMandatory("Y");
                    }
                    dataObjectUserInputFilterEO = new DataObjectUserInputParameterEO();
                    // populateVOToEO copies the VO's properties onto the new entity; the cast
                    // requires it to hand back a DataObjectUserInputParameterEO.
                    dataObjectUserInputFilterEO = (DataObjectUserInputParameterEO) springBeanUtils
                            .populateVOToEO(dataObjectUserInputFilterVO,
                                    dataObjectUserInputFilterEO);
                    // save returns the persisted entity, and its generated id is copied back onto
                    // the VO, so both the returned list and the stored list carry the new ids.
                    dataObjectUserInputFilterEO = dataObjectUserInputFilterDAO
                            .save(session, dataObjectUserInputFilterEO);
                    dataObjectUserInputFilterVO.setDoUserInputParameterId(
                            dataObjectUserInputFilterEO
                                    .getDoUserInputParameterId());
                    // The caller's own VO objects are collected, so their isMandatory conversion
                    // and new id are visible in the caller's list too.
                    dataObjectUserInputFilterVOList
                            .add(dataObjectUserInputFilterVO);
                }
            }
            // Writes "N" and "Y" for dataObjectId through the DAO; the same pair is then set on
            // the VO as isCompiled and isDefinitionModified, along with a fresh UTC last-modified
            // time.
            dataObjectDAO.updateDataObjectCompilationStatus(session,
                    dataObjectId, "N", "Y");
            dataObjectVO.setLastModifiedOn(
                    new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
            dataObjectVO.setIsCompiled("N");
            dataObjectVO.setIsDefinitionModified("Y");
            // The list stored holds only the rows saved in this call, in input order; rows deleted
            // above or not passed in are not part of it.
            putDataObjectVO(userId, dataObjectVO, orgId);
            putDataObjectUserInputFilterVOList(userId,
                    dataObjectUserInputFilterVOList, orgId);
            // A dataObjectId of 0 (as passed by the overload without an id) falls back to the data
            // object id of the last saved row. If the list is empty, the cached data object's id
            // is used.
            if (dataObjectId > 0) {
                saveDataObject(session, dataObjectId, userId, orgId);
            } else {
                saveDataObject(session, dataObjectUserInputFilterEO != null
                        ? dataObjectUserInputFilterEO.getDataObjectId()
                        : dataObjectVO.getDataObjectId(), userId,
                        orgId);
            }

        } catch (final AppException appException) {
            throw appException;
        } catch (final Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "saveDataObjectUserInputFilterList", exception.getMessage(),
                    exception);
        }

        return dataObjectUserInputFilterVOList;
    }

    /*
     * Not implemented
     * 
     * @Param mapping : dataObjectVO
     * 
     * @throws AppException, BusinessException
     * 
     * @return null
     */
    @Override
    public AppVO save(final AppVO mapping)
            throws AppException, BusinessException {
        return null;
    }

    /*
     * Not implemented
     * 
     * @Param mapping : dataObjectUserInputFilterVO
     * 
     * @throws AppException
     * 
     * @return null
     */
    @Override
    public List<AppVO> fetch(final AppVO mapping) throws AppException {
        return null;
    }

    /*
     * Not implemented
     * 
     * @Param mapping : dataObjectUserInputFilterVO
     * 
     * @throws AppException, BusinessException
     * 
     * @return false
     */
    @Override
    public boolean validate(final AppVO mapping)
            throws AppException, BusinessException {
        return false;
    }

    /*
     * set Audit Info
     * 
     * @Param doUserInputFilterVO : dataObjectUserInputFilterVO
     * 
     * @throws AppException
     * 
     * @return doUserInputFilterVO
     */
    public DataObjectUserInputParameterVO setAuditInfo(
            final DataObjectUserInputParameterVO doUserInputFilterVO)
            throws AppException {

        try {
            // Creator and last modifier are both taken from the VO's own logged user id. The two
            // timestamps come from separate clock reads and can differ slightly.
            doUserInputFilterVO
                    .setCreatedBy(doUserInputFilterVO.getLoggedUserId());
            new DateUtilities();
            doUserInputFilterVO.setCreatedOn(
                    new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
            doUserInputFilterVO
                    .setLastModifiedBy(doUserInputFilterVO.getLoggedUserId());
            new DateUtilities();
            doUserInputFilterVO.setLastModifiedOn(
                    new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
        } catch (final Exception exception) {
            throw new AppException(this.getClass().getName(), "setAuditInfo",
                    exception.getMessage(), exception);
        }
        // Returns the same VO instance it changed, not a copy.
        return doUserInputFilterVO;
    }

    /*
     * Fetch Data of Data Object User Input Filter
     * 
     * @Param dataObjectUserInputFilterVO : data object user input filter vo
     * 
     * @Param userId : logged user id
     * 
     * @Param organizationId : organization id
     * 
     * @throws AppException
     * 
     * @return dataObjectUserInputFilterVOList
     */
    public List<DataObjectUserInputParameterVO> fetch(
            final DataObjectUserInputParameterVO dataObjectUserInputFilterVO,
            final int userId, final int organizationId) throws AppException {
        List<DataObjectUserInputParameterVO> dataObjectUserInputFilterVOList = null;
        List<DataObjectUserInputParameterVO> dataObjectUserInputFilterVOListNew = null;
        DataObjectColumnDAO dataObjectColumnDAO = null;
        String displayName = "";

        try {
            dataObjectColumnDAO = new DataObjectColumnDAO();
            dataObjectUserInputFilterVOListNew = new ArrayList<>();
            dataObjectUserInputFilterVOList = new ArrayList<>();
            // Reads the filter list held for this user and organization through the inherited
            // accessor.
            dataObjectUserInputFilterVOList = getDataObjectUserInputFilterVOList(
                    userId, organizationId);
            for (DataObjectUserInputParameterVO dataObjectUserInputFilterVOOld : dataObjectUserInputFilterVOList) {
                // One display name lookup per row, keyed by the row's data object id and source
                // parameter id. The name is set on the same VO object the held list returned.
                displayName = dataObjectColumnDAO
                        .fetchColumnDisplayName(
                                dataObjectUserInputFilterVOOld
                                        .getDataObjectId(),
                                dataObjectUserInputFilterVOOld
                                        .getSourceParameterId(),
                                organizationId);
                dataObjectUserInputFilterVOOld
                        .setParameterDisplayName(displayName);
                dataObjectUserInputFilterVOListNew
                        .add(dataObjectUserInputFilterVOOld);
            }
        } catch (final AppException appException) {
            throw appException;
        } catch (final Exception exception) {
            throw new AppException(this.getClass().getName(), "fetch",
                    exception.getMessage(), exception);
        }

        // A new list of the same VO objects in the same order; an empty held list gives an empty
        // result, and a null one throws and becomes AppException.
        return dataObjectUserInputFilterVOListNew;
    }

    /*
     * Delete the User Input Filters
     * 
     * @Param session : hibernate session
     * 
     * @Param haveToDeleteRowId : user input filters row id
     * 
     * @return true / false
     */
    private boolean deleteUserInputFilters(final Session session,
            final String haveToDeleteRowId) throws AppException {
        boolean isDeleted = false;
        boolean isDeUserInputFilterIdAvailable = false;
        String[] haveToDeleteRowIds = null;
        DataObjectUserInputFilterDAO dataObjectUserInputFilterDAO = null;

        try {
            dataObjectUserInputFilterDAO = new DataObjectUserInputFilterDAO();
            // Ids are joined by "#". For example "12#15#" splits to "12" and "15", since split
            // drops trailing empty strings, while "#12" gives an empty first entry that the check
            // below skips.
            haveToDeleteRowIds = haveToDeleteRowId.split("#");
            for (int i = 0; i < haveToDeleteRowIds.length; i++) {
                isDeUserInputFilterIdAvailable = haveToDeleteRowIds[i] != null
                        && !haveToDeleteRowIds[i].equals("") ? true : false;
                if (isDeUserInputFilterIdAvailable) {
                    // Rows are deleted one id at a time, and isDeleted keeps only the last call's
                    // result; it stays false when the string holds no ids. A non-numeric entry
                    // makes parseInt throw, which becomes AppException after any earlier deletes
                    // in the loop have run.
                    isDeleted = dataObjectUserInputFilterDAO
                            .deleteUserInputFilters(session,
                                    Integer.parseInt(haveToDeleteRowIds[i]));
                }
            }
        } catch (final AppException appException) {
            throw appException;
        } catch (final Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "deleteUserInputFilters", exception.getMessage(),
                    exception);
        }
        return isDeleted;
    }

    /**
     * Builds the user input filter string for dataObjectId in the caller's session. A null or
     * empty stored list gives an empty string, and aliasName picks the alias form in
     * frameUserInputParameterQuery.
     */
    public String getUserInputParameterQuery(int dataObjectId, String aliasName,
            Session session) throws AppException {
        String filterQuery = "";
        List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOList = null;
        try {
            dataObjectUserInputParameterVOList = getUserInputParameterList(
                    dataObjectId, session);
            if (dataObjectUserInputParameterVOList != null
                    && dataObjectUserInputParameterVOList.size() > 0) {
                filterQuery = frameUserInputParameterQuery(
                        dataObjectUserInputParameterVOList, aliasName);
            }
        } catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "getUserInputParameterQuery", exception.getMessage(),
                    exception);
        }
        return filterQuery;
    }

    /**
     * Same lookup as the Session overload, but it opens its own session for orgId and closes it in
     * finally. A map without the DO_USER_INPUT_FILTER_VO_LIST entry gives null.
     */
    public List<DataObjectUserInputParameterVO> getUserInputParameterList(
            int dataObjectId, int orgId) throws AppException {
        Session session = null;
        HashMap<String, Object> dataObjectBinaryMap = null;
        List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOList = null;
        try {
            session = HibernateUtils.getHibernateSession(orgId);
            dataObjectBinaryMap = super.getDataObject(session, dataObjectId);
            dataObjectUserInputParameterVOList = (List<DataObjectUserInputParameterVO>) dataObjectBinaryMap
                    .get("DO_USER_INPUT_FILTER_VO_LIST");
        } catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "getUserInputParameterList", exception.getMessage(),
                    exception);
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return dataObjectUserInputParameterVOList;
    }

    /**
     * Each parameter becomes one clause. "Y" in isMandatory gives a bare clause ending in ":Y]";
     * anything else, null and empty included, gives one wrapped in "{ }" ending in ":N]". With
     * alias T, a mandatory EMP_ID of precedence 1 and type NUMBER followed by an optional DEPT of
     * precedence 2 and type VARCHAR, the result is "T.EMP_ID = [1:T.EMP_ID:NUMBER:Y]   { AND
     * T.DEPT = [2:T.DEPT:VARCHAR:N]  } ".
     */
    private String frameUserInputParameterQuery(
            List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOList,
            String aliasName) throws AppException {
        int count = 0;
        boolean isAliasNameAvailableForExtract = false;
        StringBuffer userInputFilterQuery = null;
        boolean isIsMandatoryNotNullAndYes = false;
        try {
            userInputFilterQuery = new StringBuffer();
            // In the alias form both sides use aliasName.parameterName. Without an alias, the left
            // side is the native column name and the bracket holds the bare parameter name.
            isAliasNameAvailableForExtract = aliasName != null
                    && !aliasName.equals("") ? true : false;
            for (DataObjectUserInputParameterVO dataObjectUserInputParameterVO : dataObjectUserInputParameterVOList) {
                isIsMandatoryNotNullAndYes = (dataObjectUserInputParameterVO
                        .getIsMandatory() != null
                        && !dataObjectUserInputParameterVO.getIsMandatory()
                                .equals("")
                        && dataObjectUserInputParameterVO.getIsMandatory()
                                .equals("Y")) ? true : false;
                // mandatory if condition
                if (isIsMandatoryNotNullAndYes) {
                    if (isAliasNameAvailableForExtract) {
                        // Only the first clause in alias form leaves out " AND ", and count rises
                        // for every parameter, mandatory or optional. The non-alias branches start
                        // with " AND " even for the first parameter.
                        if (count == 0) {
                            userInputFilterQuery.append(aliasName + ".");
                        } else {
                            userInputFilterQuery
                                    .append(" AND " + aliasName + ".");
                        }
                        userInputFilterQuery.append(dataObjectUserInputParameterVO
                                .getParameterName());
                        userInputFilterQuery.append(" = [" + dataObjectUserInputParameterVO
                                .getPrecedence() + ":");
                        userInputFilterQuery.append(aliasName + ".");
                        userInputFilterQuery.append(dataObjectUserInputParameterVO
                                .getParameterName());
                    } else {
                        userInputFilterQuery.append(" AND " + dataObjectUserInputParameterVO
                                .getNativeColumnName());
                        userInputFilterQuery.append(" = [" + dataObjectUserInputParameterVO
                                .getPrecedence() + ":");
                        userInputFilterQuery.append(dataObjectUserInputParameterVO
                                .getParameterName());
                    }
                    userInputFilterQuery.append(":" + dataObjectUserInputParameterVO
                            .getDataType() + ":Y]  ");
                } else {
                    // optional if condition
                    if (isAliasNameAvailableForExtract) {
                        if (count == 0) {
                            userInputFilterQuery.append(" { " + aliasName + ".");
                        } else {
                            userInputFilterQuery
                                    .append(" { AND " + aliasName + ".");
                        }
                        userInputFilterQuery.append(dataObjectUserInputParameterVO
                                .getParameterName());
                        userInputFilterQuery.append(" = [" + dataObjectUserInputParameterVO
                                .getPrecedence() + ":");
                        userInputFilterQuery.append(aliasName + ".");
                        userInputFilterQuery.append(dataObjectUserInputParameterVO
                                .getParameterName());
                    } else {
                        userInputFilterQuery.append(" { AND " + dataObjectUserInputParameterVO
                                .getNativeColumnName());
                        userInputFilterQuery.append(" = [" + dataObjectUserInputParameterVO
                                .getPrecedence() + ":");
                        userInputFilterQuery.append(dataObjectUserInputParameterVO
                                .getParameterName());
                    }
                    userInputFilterQuery.append(":" + dataObjectUserInputParameterVO
                            .getDataType() + ":N]  } ");
                }

                count++;
            }
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "frameUserInputParameterQuery", exception.getMessage(),
                    exception);
        }
        return userInputFilterQuery.toString();
    }

    /**
     * Returns a new buffer and leaves fullRefreshQuery unchanged. Anything after the user input
     * marker in the incoming query is dropped and replaced, so running it again on its own output
     * swaps the filter instead of stacking a second one.
     */
    public StringBuffer addUserInputParameterQuery(
            final StringBuffer fullRefreshQuery,
            String userInputParameterQuery) throws AppException {
        boolean isUserInputParameterQueryAvailable = false;
        int userInputParameterIndex = -1;
        String existingQuery = null;
        String[] splitterQueries = null;
        StringBuffer appendedUserInputParameterQuery = null;
        int filterIndex = -1;
        DataObjectFilter dataObjectFilter = null;
        String query = null;
        try {
            appendedUserInputParameterQuery = new StringBuffer();
            dataObjectFilter = new DataObjectFilter();
            // checking user input parameter query
            isUserInputParameterQueryAvailable = userInputParameterQuery != null
                    && !userInputParameterQuery.equals("") ? true : false;
            if (isUserInputParameterQueryAvailable) {
                // checking user input parameter in full refresh query
                userInputParameterIndex = fullRefreshQuery.toString().indexOf(
                        " ##USER$INPUT$FILTER## ");
                // split uses a regular expression, so the "$" signs in the marker are escaped to
                // match as literal characters. splitterQueries[0] is the query before the marker.
                if (userInputParameterIndex > -1) {
                    splitterQueries = fullRefreshQuery.toString()
                            .split(" ##USER\\$INPUT\\$FILTER## ");
                    existingQuery = splitterQueries[0];
                } else {
                    existingQuery = fullRefreshQuery.toString();
                }
                // When " ##DO_FILTER## " is present, the filter is appended right after the user
                // input marker and keeps its leading " AND "; when it is absent, " WHERE " goes in
                // first.
                filterIndex = fullRefreshQuery.toString()
                        .indexOf(" ##DO_FILTER## ");
                if (filterIndex > -1) {
                    appendedUserInputParameterQuery.append(
                            existingQuery + " ##USER$INPUT$FILTER## ");
                } else {
                    // Without a data object filter, the first " AND " becomes the start of a new
                    // WHERE clause. If the filter holds no " AND ", it is appended after a new
                    // WHERE as it is.
                    if (userInputParameterQuery.indexOf(" AND ") > -1) {
                        // For example, "SELECT * FROM T" with the filter " AND C = [1:P:NUMBER:Y]
                        // " and no DO_FILTER marker becomes "SELECT * FROM T ##USER$INPUT$FILTER##
                        // WHERE  C = [1:P:NUMBER:Y]  ".
                        userInputParameterQuery = userInputParameterQuery
                                .replaceFirst(" AND ", " ");
                        appendedUserInputParameterQuery.append(existingQuery
                                + " ##USER$INPUT$FILTER##  ");
                        appendedUserInputParameterQuery.append(" WHERE ");
                    } else {
                        appendedUserInputParameterQuery.append(existingQuery
                                + " ##USER$INPUT$FILTER##  ");
                        appendedUserInputParameterQuery.append(" WHERE ");
                    }
                }
                appendedUserInputParameterQuery
                        .append(userInputParameterQuery);
            } else {
                // With a null or empty filter, the full query and the marker name go to
                // DataObjectFilter.removeFullRefreshFilterQuery, and its result is returned.
                query = dataObjectFilter.removeFullRefreshFilterQuery(
                        fullRefreshQuery.toString(), "##USER$INPUT$FILTER##");
                appendedUserInputParameterQuery.append(query);
            }
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "addUserInputParameterQuery", exception.getMessage(),
                    exception);
        }
        return appendedUserInputParameterQuery;
    }

    /**
     * Reads the stored list for dataObjectId from the map given by DataObjectBinary.getDataObject,
     * using the caller's session, which is left open. A map without the
     * DO_USER_INPUT_FILTER_VO_LIST entry gives null.
     */
    public List<DataObjectUserInputParameterVO> getUserInputParameterList(
            int dataObjectId, Session session) throws AppException {
        HashMap<String, Object> dataObjectBinaryMap = null;
        List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOList = null;
        try {
            dataObjectBinaryMap = super.getDataObject(session, dataObjectId);
            dataObjectUserInputParameterVOList = (List<DataObjectUserInputParameterVO>) dataObjectBinaryMap
                    .get("DO_USER_INPUT_FILTER_VO_LIST");
        } catch (AppException appException) {
            throw appException;
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "getUserInputParameterList", exception.getMessage(),
                    exception);
        }
        return dataObjectUserInputParameterVOList;
    }
}
