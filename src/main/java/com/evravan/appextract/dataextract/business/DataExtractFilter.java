/*
 * Creates, reads and deletes data extract filters, each in a Hibernate session opened for the
 * caller's org id, and turns a filter's condition rows into SQL WHERE and FROM text. save checks
 * the caller, test-runs a query built from the conditions when the filter is active, and rejects
 * duplicate names and duplicate conditions. It then persists and reloads the filter, rewrites the
 * cached filter list and extract for the user and org, and marks the extract uncompiled before
 * committing. delete reads the row before removing it so the cache can be updated from its values.
 * Business errors pass through unchanged; any other failure is wrapped as AppException.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.DataExtractFilterContract;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractFilterDAO;
import com.evravan.appextract.dataextract.entity.DataExtractFilterEO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterConditionVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.util.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The class keeps no fields. Each public operation opens its own session from HibernateUtils for
 * the org id and closes it in a finally block, except saveDataExtractFilter, which works inside
 * the session the caller passes in.
 */
public class DataExtractFilter extends DataExtractObject
		implements DataExtractFilterContract {

	/**
	 * Runs every check before any write, so a rejected filter leaves nothing stored. If any step
	 * throws, the commit is never reached and the finally block only closes the session. The value
	 * returned is the filter as reloaded from the database, not the object passed in.
	 */
	public AppVO save(AppVO deFilterVO) throws AppException,
			BusinessException {
		DataExtractFilterVO dataExtractFilterVO = null;
		DataExtractDAO dataExtractDAO = null;
		int loggedUserId = 0;
		int orgId = 0;
		DataExtract dataExtract = null;
		Session session = null;
		Transaction transaction = null;
		try {
			dataExtract = new DataExtract();
			loggedUserId = deFilterVO.getLoggedUserId();
			orgId = deFilterVO.getOrgId();
			dataExtractDAO = new DataExtractDAO();
			// A caller passing an AppVO that is not a DataExtractFilterVO gets a
			// ClassCastException, which the generic catch wraps as AppException.
			dataExtractFilterVO = (DataExtractFilterVO) deFilterVO;
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			// Runs before any filter-specific check, so if it fails, nothing has been queried or
			// written for the filter.
			dataExtract.genericValidation(session,loggedUserId, orgId);
			
			/* If the filter is checked as Active, then validate whether the query is executable. */
			if (dataExtractFilterVO.getIsActive().equals("Y")) {
				validateQuery(dataExtractFilterVO);
			}
			// Uses the same open session as the save, so the name check and the insert or update
			// share one transaction.
			doesFilterNameAlreadyExists(dataExtractFilterVO, session);
			dataExtractFilterVO = saveDataExtractFilter(session, dataExtractFilterVO,
					loggedUserId, orgId);
			// Replaces the return value with the reloaded copy, which carries the stored id and
			// sorted conditions.
			deFilterVO = dataExtractFilterVO;
			// deleteFlag is false, so updateCache removes any stale cached copy of this filter and
			// then appends the saved one.
			updateCache(session, dataExtractFilterVO, loggedUserId, orgId,
					false);
			// Sets the extract's stored compilation status to "N" in the same transaction. This
			// matches the isCompiled "N" that updateCache puts on the cached extract.
			dataExtractDAO.updateCompilationStatus(session, "N",
					dataExtractFilterVO.getExtractId());			
			// Commits only after the save, the cache update and the status change have all
			// succeeded.
			transaction.commit();
		} catch (BusinessException be) {
			throw be;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException("DataExtractFilter", "save",
					e.getMessage(), e);
		}finally{
			if(session != null){
				session.close();
			}
		}
		return deFilterVO;
	}

	/**
	 * This method is used to save the data extract filter.
	 */
	public DataExtractFilterVO saveDataExtractFilter(Session session, DataExtractFilterVO dataExtractFilterVO,
			int loggedUserId, int orgId) throws AppException,
			BusinessException {
		DataExtractFilterDAO dataExtractFilterDAO = null;
		DataExtractFilterEO dataExtractFilterEO = null;
		SpringBeanUtils springBeanUtils = null;
		DataExtractFilterVO savedDataExtractFilterVO = null;
		try {

			savedDataExtractFilterVO = new DataExtractFilterVO();
			dataExtractFilterDAO = new DataExtractFilterDAO();
			dataExtractFilterEO = new DataExtractFilterEO();
			springBeanUtils = new SpringBeanUtils();
			// Copies the incoming VO's fields onto a fresh entity. The duplicate-condition check
			// runs after this copy but before DAO.save, so a duplicate is never persisted.
			dataExtractFilterEO = (DataExtractFilterEO) springBeanUtils
					.populateVOToEO(dataExtractFilterVO, dataExtractFilterEO);
			doesDataExtractFilterConditionAlreadyExist(dataExtractFilterVO);
			dataExtractFilterEO = dataExtractFilterDAO.save(session, dataExtractFilterEO);
			// Re-reads the row by its id so that the returned VO reflects what the database
			// actually holds.
			dataExtractFilterEO = dataExtractFilterDAO.fetch(session, dataExtractFilterEO
					.getDeFilterId());
			// The copy target is the caller's incoming VO, so the empty VO created at the start of
			// the method is replaced by whatever populateEOToVO returns.
			savedDataExtractFilterVO = (DataExtractFilterVO) springBeanUtils
					.populateEOToVO(dataExtractFilterEO, dataExtractFilterVO);
			// Set after the copy so the result always carries the org id of the current call.
			savedDataExtractFilterVO.setOrgId(orgId);
			// Puts the conditions in their natural order, the same order that frameWhereClause
			// relies on.
			Collections.sort(savedDataExtractFilterVO
					.getDataExtractFilterConditionList());
		} catch (AppException ae) {
			throw ae;
		} catch (BusinessException be) {
			throw be;
		} catch (Exception e) {
			throw new AppException("DataExtractFilter", "saveDataExtractFilter",
					e.getMessage(), e);
		}
		return savedDataExtractFilterVO;
	}

	/**
	 * This method is used to check the data extract filter condition already
	 * exists or not. If it exists it throws an error.
	 * 
	 * @param dataExtractFilterVO
	 * @throws BusinessException
	 * @throws AppException
	 */
	private void doesDataExtractFilterConditionAlreadyExist(
			DataExtractFilterVO dataExtractFilterVO) throws AppException,
			BusinessException {
		boolean isValueNull = false;
		boolean isObjectColumnNull = false;
		int eachDataExtractConditionLength = 0;
		int iDataExtractFilterConditionVo = 0;
		int jDataExtractFilterConditionVo = 0;
		DataExtractFilterConditionVO dataExtractFilterConditionVo = null;
		DataExtractFilterConditionVO dataExtractFilterConditionVOTemp = null;
		MessageVO messgeVO = null;
		try {
			dataExtractFilterConditionVo = new DataExtractFilterConditionVO();
			dataExtractFilterConditionVOTemp = new DataExtractFilterConditionVO();
			// Compares every condition row i only with the rows after it, so each pair is checked
			// once. A list of n rows gives at most n(n-1)/2 comparisons, and an empty list passes
			// without any comparison.
			eachDataExtractConditionLength = dataExtractFilterVO
					.getDataExtractFilterConditionList().size();
			for (iDataExtractFilterConditionVo = 0; eachDataExtractConditionLength > iDataExtractFilterConditionVo; iDataExtractFilterConditionVo++) {
				dataExtractFilterConditionVo = (DataExtractFilterConditionVO) dataExtractFilterVO
						.getDataExtractFilterConditionList().get(
								iDataExtractFilterConditionVo);
				// True only when the target column name is an empty string, which marks a
				// column-versus-constant row. A null name leaves it false and sends the row down
				// the column-versus-column path.
				isValueNull = dataExtractFilterConditionVo.getTargetColumnName() != null
						&& dataExtractFilterConditionVo.getTargetColumnName()
								.equals("");
				// Only rows without a logical operator are used as the left side of a comparison.
				// Logical rows such as AND or OR are skipped here, but they can still appear as
				// the later row j.
				if (dataExtractFilterConditionVo.getLogicalOperator() == null
						|| dataExtractFilterConditionVo.getLogicalOperator().equals(
						""))
				       { 
					// Starts at i+1, so a row is never compared with itself.
					for (jDataExtractFilterConditionVo = iDataExtractFilterConditionVo + 1; eachDataExtractConditionLength > jDataExtractFilterConditionVo; jDataExtractFilterConditionVo++) {
					dataExtractFilterConditionVOTemp = (DataExtractFilterConditionVO) dataExtractFilterVO
							.getDataExtractFilterConditionList().get(
									jDataExtractFilterConditionVo);
					// Because && binds tighter than ||, the test below is true if all five fields
					// match in the same direction, or if the aliases and columns match swapped
					// with the same operator. For example, A.ID = B.ID and a later B.ID = A.ID
					// match through the swapped form and are rejected.
					if (!isValueNull) {
						// For Object and Object
						isObjectColumnNull = dataExtractFilterConditionVo
								.getSourceAliasName().equals(
										dataExtractFilterConditionVOTemp
												.getSourceAliasName())
								&& dataExtractFilterConditionVo
										.getTargetAliasName().equals(
												dataExtractFilterConditionVOTemp
														.getTargetAliasName())
								&& dataExtractFilterConditionVo
										.getSourceColumnName()
										.equals(
												dataExtractFilterConditionVOTemp
														.getSourceColumnName())
								&& dataExtractFilterConditionVo
										.getTargetColumnName()
										.equals(
												dataExtractFilterConditionVOTemp
														.getTargetColumnName())
								&& dataExtractFilterConditionVo
										.getComparisonOperator()
										.equals(
												dataExtractFilterConditionVOTemp
														.getComparisonOperator())
								|| (dataExtractFilterConditionVo
										.getSourceAliasName()
										.equals(
												dataExtractFilterConditionVOTemp
														.getTargetAliasName())
										&& dataExtractFilterConditionVo
												.getTargetAliasName()
												.equals(
														dataExtractFilterConditionVOTemp
																.getSourceAliasName())
										&& dataExtractFilterConditionVo
												.getSourceColumnName()
												.equals(
														dataExtractFilterConditionVOTemp
																.getTargetColumnName())
										&& dataExtractFilterConditionVo
												.getTargetColumnName()
												.equals(
														dataExtractFilterConditionVOTemp
																.getSourceColumnName()) && dataExtractFilterConditionVo
										.getComparisonOperator().equals(
												dataExtractFilterConditionVOTemp
														.getComparisonOperator()));
					} else {
						// A constant row is a duplicate only when source alias, target alias,
						// source column, constant and operator all match. The target column, being
						// empty, plays no part.
						isObjectColumnNull = dataExtractFilterConditionVo
								.getSourceAliasName().equals(
										dataExtractFilterConditionVOTemp
												.getSourceAliasName())
								&& dataExtractFilterConditionVo
										.getTargetAliasName().equals(
												dataExtractFilterConditionVOTemp
														.getTargetAliasName())
								&& dataExtractFilterConditionVo
										.getSourceColumnName()
										.equals(
												dataExtractFilterConditionVOTemp
														.getSourceColumnName())
								&& dataExtractFilterConditionVo
										.getTargetConstant().equals(
												dataExtractFilterConditionVOTemp
														.getTargetConstant())
								&& dataExtractFilterConditionVo
										.getComparisonOperator().equals(
												dataExtractFilterConditionVOTemp
														.getComparisonOperator());
					}
					
					// The first duplicate pair found stops the scan with message code APP4_0068.
					// Rows after that pair are not examined.
					if (isObjectColumnNull) {
						messgeVO = new MessageVO();
						messgeVO.setType(MessageType.ERROR);
						messgeVO.setCode("APP4_0068");
						BusinessException businessException = new BusinessException();
						businessException.setMessageVO(messgeVO);
						throw businessException;
					}
				}

				}
			}
		} catch (BusinessException be) {
			throw be;
		} catch (Exception e) {
			// Any runtime failure, such as calling equals on a null field, surfaces as an
			// AppException rather than a duplicate error.
			throw new AppException(this.getClass().getName(),
					"doesDataExtractFilterConditionAlreadyExist", e
							.getMessage(), e);
		}
	}

	/**
	 * Fetches the data extract filter details.
	 * 
	 * @param deFilterId
	 * @param orgId
	 * @return
	 * @throws AppException 
	 */
	public AppVO fetch(int deFilterId,int orgId) throws AppException {
		Session session = null;
		SpringBeanUtils springBeanUtils = null;
		DataExtractFilterVO dataExtractFilterVO = null;
		DataExtractFilterEO dataExtractFilterEO = null;
		DataExtractFilterDAO dataExtractFilterDAO = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataExtractFilterVO = new DataExtractFilterVO();
			session = HibernateUtils.getHibernateSession(orgId);
			dataExtractFilterDAO = new DataExtractFilterDAO();
			// A read-only lookup: no transaction is opened, and the session is closed in the
			// finally block.
			dataExtractFilterEO = dataExtractFilterDAO.fetch(session,
					deFilterId);
			dataExtractFilterVO = (DataExtractFilterVO) springBeanUtils
					.populateEOToVO(dataExtractFilterEO, dataExtractFilterVO);
			// Sorts the conditions in place so callers receive them in the same order that save
			// returns.
			Collections.sort(dataExtractFilterVO
					.getDataExtractFilterConditionList());
		}catch (AppException ae) {
			throw ae;
		}  catch (Exception e) {
			throw new AppException("DataExtractFilter", "fetch",
					e.getMessage(), e);
		} finally {
			if(session != null){
				session.close();
			}
		}
		return dataExtractFilterVO;
	}

	public AppVO fetch(int id, int orgId, String type) throws AppException {
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<AppVO> fetch(AppVO dataExtractFilterVO) throws AppException {
		List<?> dataExtractFilter = new ArrayList<AppVO>();
		List<AppVO> dataExtractFilterList = null;
		try {
			// Returns the per-user, per-org filter list from getDataExtractFilterVOList, the same
			// list that updateCache rewrites. No query is run here.
			dataExtractFilter = getDataExtractFilterVOList(
					dataExtractFilterVO.getLoggedUserId(), dataExtractFilterVO
							.getOrgId());
			// An unchecked cast. The list is returned as-is, not copied.
			dataExtractFilterList = (List<AppVO>) dataExtractFilter;
		}catch (AppException ae) {
			throw ae;
		}  catch (Exception e) {
			throw new AppException("DataExtractFilter", "fetchAll",
					e.getMessage(), e);
		}
		return dataExtractFilterList;
	}

	public boolean validate(AppVO appVO) throws AppException,
			BusinessException {
		return false;
	}
	public boolean doesFilterNameAlreadyExists(DataExtractFilterVO dataExtractFilterVO)
			throws BusinessException, AppException {
		// This method either returns true, meaning no other filter has the name, or throws. It
		// never returns false.
		boolean isNameExist = false;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(dataExtractFilterVO
					.getOrgId());
			// Delegates to the private overload, which throws APP4_0010 when the name is taken.
			// The flag below is reached only when the name is free.
			this.doesFilterNameAlreadyExists(dataExtractFilterVO, session);
			isNameExist = true;
		} catch (BusinessException be) {
			throw be;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException("DataExtractFilter",
					"doesFilterNameAlreadyExists", e.getMessage(), e);
		} finally{
			if(session != null){
				session.close();
			}
		}
		return isNameExist;
	}

	public List<AppVO> fetchAll(int loggedUserId) throws AppException {
		return null;
	}

	/**
	 * Update cache for entered filter for both edit and created data extracts.
	 * 
	 * @param session
	 * @param dataExtractFilterVO
	 * @param loggedUserId
	 * @param orgId
	 * @param deleteFlag
	 * @throws AppException
	 */
	private void updateCache(Session session, DataExtractFilterVO dataExtractFilterVO,
			int loggedUserId, int orgId, boolean deleteFlag)
			throws AppException {
		List<DataExtractFilterVO> dataExtractFilterVOList = null;
		Iterator<DataExtractFilterVO> dataExtractFilterVOListIterator = null;
		ExtractVO dataExtractVO = null;
		String canUpdateAdaptor = null;
		try {
			dataExtractVO = new ExtractVO();
			dataExtractFilterVOList = new ArrayList<DataExtractFilterVO>();
			// Loads the cached extract for this user and org. Its template flags decide which of
			// the two branches below reloads the cached filter list.
			dataExtractVO = getDataExtractVO(loggedUserId, orgId);
			canUpdateAdaptor = ((DataExtractVO) dataExtractVO)
					.getCanUpdateAdaptor();
			// First case: a non-template extract built from a template (template id > 0) whose
			// adaptor may not be updated (null or "N"). Both branches do the same work, which is
			// to load the list and drop entries with this filter's id.
			if (((DataExtractVO) dataExtractVO).getIsTemplate().equals("N")
					&& ((DataExtractVO) dataExtractVO)
							.getDataExtractTemplateId() > 0
					&& (canUpdateAdaptor == null || canUpdateAdaptor
							.equals("N"))) {
				dataExtractFilterVOList = getDataExtractFilterVOList(loggedUserId,
						orgId);
				dataExtractFilterVOListIterator = dataExtractFilterVOList
						.iterator();
				// The iterator's remove is used so entries can be dropped while walking the list
				// without a ConcurrentModificationException.
				while (dataExtractFilterVOListIterator.hasNext()) {
					// Drop the cached copy of this filter
					if (dataExtractFilterVO.getDeFilterId() == dataExtractFilterVOListIterator
							.next().getDeFilterId()) {
						dataExtractFilterVOListIterator.remove();
					}
				}
			} else if ((((DataExtractVO) dataExtractVO).getIsTemplate()
					.equals("N") && ((DataExtractVO) dataExtractVO)
					.getDataExtractTemplateId() == 0)
					|| (((DataExtractVO) dataExtractVO).getIsTemplate()
							.equals("Y"))
					|| (canUpdateAdaptor != null && canUpdateAdaptor
							.equals("Y"))) {
				dataExtractFilterVOList = getDataExtractFilterVOList(loggedUserId,
						orgId);
				dataExtractFilterVOListIterator = dataExtractFilterVOList
						.iterator();
				while (dataExtractFilterVOListIterator.hasNext()) {
					DataExtractFilterVO dataExtractFilterVOTemp = dataExtractFilterVOListIterator
							.next();
					// Drop the cached copy of this filter
					if (dataExtractFilterVO.getDeFilterId() == dataExtractFilterVOTemp
									.getDeFilterId()) {
						dataExtractFilterVOListIterator.remove();
					}
				}
			}
			/* Unless deleting, add the entered filter to the cached list. */
			if (!deleteFlag) {
				dataExtractFilterVOList.add(dataExtractFilterVO);
			}
			((DataExtractVO) dataExtractVO).setIsCompiled("N");
			putDataExtractVO(loggedUserId, dataExtractVO, orgId);
			putDataExtractFilterVOList(loggedUserId, dataExtractFilterVOList,
					orgId);
			// Runs with the caller's session after the cache has been written back.
			saveDataExtractObject(session, dataExtractFilterVO.getExtractId(), loggedUserId,
					orgId);
		}catch (AppException ae) {
			throw ae;
		}  catch (Exception e) {
			throw new AppException("DataExtractFilter", "updateCache",
					e.getMessage(), e);
		}
	}

	/**
	 * 
	 * This method creates the where clause based on filter conditions.
	 * 
	 * @param filterVoList
	 * @return
	 * @throws AppException
	 */
	public String frameWhereClause(
			List<DataExtractFilterConditionVO> filterVoList)
			throws AppException {
		boolean isNotNull = false;
		String whereCaluse = "";
		String operator = null;
		String targetValue = null;
		String targetObjectColumn = null;
		String logical = null;
		String begin_end = null;
		try {
			// Sorts the caller's list in place. The clause is built by plain concatenation in list
			// order, so without this step the fragments would come out in insertion order. Calling
			// validateQuery from save therefore also reorders the list before it is stored.
			Collections.sort(filterVoList);
			// Each row adds the source column when it has one, then exactly one of these: a
			// constant operand, a target column, a logical operator, a grouping character, or the
			// bare operator. For example, E.SAL with ">" and "100" (type long), then an AND row,
			// then E.NAME with CONTAINS and "ab" give roughly " E.SAL >100 AND E.NAME LIKE '%ab%'
			// ".
			for (DataExtractFilterConditionVO filterVo : filterVoList) {
				operator = filterVo.getComparisonOperator();
				targetValue = filterVo.getTargetConstant();
				logical = filterVo.getLogicalOperator();
				begin_end = filterVo.getGroupingCharacter();
				if (filterVo.getSourceDoColumnId() != 0) {
					whereCaluse = whereCaluse + " "
							+ filterVo.getSourceAliasName() + "."
							+ filterVo.getSourceColumnName();
				}
				// The literal text "undefined" is treated the same as a missing constant.
				isNotNull = targetValue != null
						&& !targetValue.equals("")
						&& !targetValue.equals("undefined");
				if (isNotNull) {
					if (targetValue.equalsIgnoreCase("SYSDATE")
							|| targetValue.equalsIgnoreCase("SYSTIMESTAMP")
							|| targetValue.equalsIgnoreCase("CURRENT_DATE")
							|| targetValue.equalsIgnoreCase("CURRENT_TIMESTAMP")) {
						// Date keywords are left unquoted for date and timestamp columns, as in
						// ">=" + "SYSDATE" giving ">=SYSDATE". For any other column type they go
						// through frameOperand and are quoted as text.
						if (filterVo.getSourceDataType()
								.equals("java.sql.Date")
								|| filterVo.getSourceDataType().equals(
										"java.sql.Timestamp")) {
							targetValue = operator + targetValue;
						} else {
							targetValue = frameOperand(operator, targetValue);
						}
					}
					else {
						// Numeric constants are appended unquoted, as in ">100". Operators ending
						// in IN, such as "NOT IN", still go to frameOperand so the list is wrapped
						// in parentheses.
						if (filterVo.getSourceDataType().equals("long")
								|| filterVo.getSourceDataType().equals(
										"java.math.BigDecimal")) {
							if (!operator.trim().endsWith("IN")) {
								targetValue = operator + targetValue;
							} else {
								targetValue = frameOperand(operator, targetValue);
							}
						} else {
							targetValue = frameOperand(operator, targetValue);
						}

					}
					whereCaluse = whereCaluse + " " + targetValue;
				} else if (filterVo.getTargetDoColumnId() != 0) {
					targetObjectColumn = " " + filterVo.getTargetAliasName()
							+ "." + filterVo.getTargetColumnName();
					if (operator.trim().equals("STARTS WITH")
							|| operator.trim().equals("ENDS WITH")
							|| operator.trim().equals("CONTAINS")) {
						targetObjectColumn = " LIKE " + targetObjectColumn;
					} else if (operator.trim().equals("DOES NOT CONTAINS")) {
						targetObjectColumn = " NOT LIKE " + targetObjectColumn;
					} else {
						targetObjectColumn = operator + targetObjectColumn;
					}
					whereCaluse = whereCaluse + " " + targetObjectColumn;
				} else if (logical != null && !"".equals(logical)) {
					whereCaluse = whereCaluse + " " + logical;
				} else if (begin_end != null && !"".equals(begin_end)
						&& !begin_end.equals("()")) {
					whereCaluse = whereCaluse + " " + begin_end;
				} else {
					whereCaluse = whereCaluse + " " + operator;
				}
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(),
					"frameWhereClause", e.getMessage(), e);
		}
		return whereCaluse;
	}
	/**
	 * This method is used to frame the operand for where conditions based on
	 * operands.
	 * 
	 * @param operator
	 * @param targetConstantValue
	 * @return String
	 * @throws AppException
	 */
	public String frameOperand(String operator, String targetConstantValue)
			throws AppException {
		boolean quotedParticlesExist = false;
		try {
			// The four text operators skip this block and are rewritten below into LIKE patterns.
			// Every other operator stays at the front of the result.
			if (!operator.trim().equals("STARTS WITH") && !operator.trim().equals("ENDS WITH")
					&& !operator.trim().equals("CONTAINS")
					&& !operator.trim().equals("DOES NOT CONTAINS")) {
				if (operator.trim().endsWith("IN")) {

					// Adds parentheses only when the value has none. For example, ("IN", "1,2")
					// becomes "IN (1,2) ", while "(1,2)" is appended untouched.
					if (targetConstantValue.indexOf("(") == -1
							&& targetConstantValue.indexOf(")") == -1)
						targetConstantValue = operator + " (" + targetConstantValue + ") ";
					else
						targetConstantValue = operator + targetConstantValue;
				} else if (operator.trim().endsWith("LIKE")) {
					// Checks whether the value is wrapped in quotes. That result decides between
					// rebuilding the pattern and passing the value through.
					quotedParticlesExist  = StringUtils.isQuoted(targetConstantValue);
					// With no % in the value, the quotes are stripped, embedded quotes are
					// doubled, and the value is wrapped in %...%. For example, ("LIKE", "'ab'")
					// becomes "LIKE '%ab%' ".
					if (targetConstantValue.indexOf("%") == -1) {
						if (quotedParticlesExist) {
							targetConstantValue = targetConstantValue
									.replaceAll("\\'", "");
						}
						targetConstantValue = operator + " '%"
								+ targetConstantValue.replace("'", "''") + "%' ";
					} else {
						// A value that already has % is kept as the pattern: it is quoted when
						// bare ("a%" becomes "'a%'") and appended untouched when already quoted.
						if (!quotedParticlesExist) {
							targetConstantValue = operator + " '"
									+ targetConstantValue.replace("'", "''") + "' ";
						} else {
							targetConstantValue = operator
									+ targetConstantValue;
						}
					}
				} else {
					// Other operators quote a bare value and double its single quotes. For
					// example, ("=", "O'Neil") becomes "= 'O''Neil' ". An already-quoted value is
					// passed through unchanged.
					if (!StringUtils.isQuoted(targetConstantValue)) {
						targetConstantValue = operator + " '"
								+ targetConstantValue.replace("'", "''") + "' ";
					} else {
						targetConstantValue = operator + targetConstantValue;
					}
				}
			} else {
				// Doubling single quotes keeps the user's text inside the one literal. A trailing
				// or leading % gives the starts-with or ends-with match.
				if (operator.trim().equals("STARTS WITH")) {
					targetConstantValue = " LIKE '" + targetConstantValue.replace("'", "''") + "%' ";
				} else if (operator.trim().equals("ENDS WITH")) {
					targetConstantValue = " LIKE '%" + targetConstantValue.replace("'", "''") + "' ";
				} else if (operator.trim().equals("CONTAINS")) {
					targetConstantValue = " LIKE '%" + targetConstantValue.replace("'", "''") + "%' ";
				} else if (operator.trim().equals("DOES NOT CONTAINS")) {
					targetConstantValue = " NOT LIKE '%" + targetConstantValue.replace("'", "''")
							+ "%' ";
				}
			}
		}  catch (Exception e) {
			throw new AppException("DataExtractFilterHandler", "frameOperand",
					e.getMessage(), e);
		}
		return targetConstantValue;
	}
	public void delete(int deFilterId, int loggedUserId, int orgId) throws AppException {
		DataExtractFilterDAO dataExtractFilterDAO = null;
		DataExtractFilterEO dataExtractFilterEO = null;
		DataExtractFilterVO dataExtractFilterVO = null;
		Session session = null;
		Transaction transaction = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			dataExtractFilterVO = new DataExtractFilterVO();
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			dataExtractFilterDAO = new DataExtractFilterDAO();
			// The entity is read before the delete because it is needed afterwards to build the VO
			// that updateCache matches by id.
			dataExtractFilterEO = dataExtractFilterDAO.fetch(session, deFilterId);
			dataExtractFilterDAO.delete(session, deFilterId, orgId);
			springBeanUtils = new SpringBeanUtils();
			dataExtractFilterVO = (DataExtractFilterVO) springBeanUtils
				.populateEOToVO(dataExtractFilterEO, dataExtractFilterVO);
			// deleteFlag is true, so the filter is removed from the cached list and not re-added.
			// The cached extract is also marked uncompiled.
			updateCache(session, dataExtractFilterVO, loggedUserId, orgId, true);
			transaction.commit();
		} catch (AppException ae) {
			throw ae;
		}  catch (Exception e) {
			throw new AppException("DataExtractFilter", "delete",
					e.getMessage(), e);
		} finally{
			if(session != null){
				session.close();
			}
		}
	}
	/**
	 * Ensure whether the query is executable or not. If not throw an error.
	 */
	private void validateQuery(DataExtractFilterVO dataExtractFilterVO)
			throws AppException, BusinessException {
		DataExtractFilterDAO dataExtractFilterDAO = null;
		String whereCaluse = "";
		String query = "";
		String fromClause = "";
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		DataExtractVO dataExtractVO = null;
		try {
			// The data mart id of the cached extract decides where the test query runs.
			dataExtractVO = (DataExtractVO) getDataExtractVO(
					dataExtractFilterVO.getLoggedUserId(), dataExtractFilterVO
							.getOrgId());
			whereCaluse = this.frameWhereClause(dataExtractFilterVO
					.getDataExtractFilterConditionList());
			fromClause = this.frameFromClause(dataExtractFilterVO
					.getDataExtractFilterConditionList());
			/*
			 * frame the select query using the where clause and from clause fields
			 * and execute it.
			 */
			query = "SELECT * FROM " + fromClause + " WHERE " + whereCaluse;
			dataExtractFilterDAO = new DataExtractFilterDAO();
			dataExtractFilterDAO.isQueryExecutable(query, dataExtractVO
					.getDataMartId(), dataExtractFilterVO.getOrgId());
		}catch (AppException ae) {
			throw ae;
		}  catch (Exception e) {
			// The detailed message APP4_0014, carrying the failure text as its argument, goes into
			// the list. A generic "key.message.Failed" message becomes the headline.
			messageVOList = new ArrayList<MessageVO>();
			businessException = new BusinessException();
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0014");
			messageVO.setArg1(e.getMessage());
			messageVOList.add(messageVO);
			messageVO = new MessageVO();
			messageVO.setMessage("key.message.Failed");
			messageVO.setType(MessageType.ERROR);
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);
			throw businessException;
		}
	}

	/**
	 * frame from clause field using source table name, source alias name, target
	 * table name and target alias name.
	 * 
	 * @param dataExtractFilterConditionList
	 * @return String
	 * @throws AppException
	 */
	private String frameFromClause(
			List<DataExtractFilterConditionVO> dataExtractFilterConditionList)
			throws AppException {
		String fromClause = "";
		String sourceTableName = "";
		String targetTableName = "";
		String sourceAliasName = "";
		String targetAliasName = "";
		boolean firstItemRemoved = false;
		Map<String, String> aliasNameVsTableName = new HashMap<String, String>();
		try {
			for (DataExtractFilterConditionVO dataExtractFilterConditionVO : dataExtractFilterConditionList) {
				sourceTableName = dataExtractFilterConditionVO
						.getSourceTableName();
				sourceAliasName = dataExtractFilterConditionVO
						.getSourceAliasName();
				targetTableName = dataExtractFilterConditionVO
						.getTargetTableName();
				targetAliasName = dataExtractFilterConditionVO
						.getTargetAliasName();
				// True when the row has no usable target table (null, empty or "undefined"), so
				// only its source table is considered.
				firstItemRemoved = targetTableName == null
						|| targetTableName.equals("undefined")
						|| targetTableName.equals("");
				// Uses > 0 here, whereas frameWhereClause tests != 0 for adding the source column.
				if (dataExtractFilterConditionVO.getSourceDoColumnId() > 0) {
					fromClause = avoidDuplicationInFromClause(sourceTableName,
							sourceAliasName, fromClause, aliasNameVsTableName);
				}
				// A target table is added only once the clause already holds a table, so a target
				// met before any source table is left out.
				if (!firstItemRemoved && !fromClause.equals("")) {
					fromClause = avoidDuplicationInFromClause(targetTableName,
							targetAliasName, fromClause, aliasNameVsTableName);
				}
			}

		} catch (Exception e) {
			throw new AppException("DataExtractFilter", "frameFromClause",
					e.getMessage(), e);
		}
		return fromClause;
	}

	/**
	 * This method checks for duplication of table names in the from clause.
	 * 
	 * @param objectName
	 * @param aliasName
	 * @param fromClause
	 * @return
	 * @throws AppException
	 */
	private String avoidDuplicationInFromClause(String objectName,
			String aliasName, String fromClause,
			Map<String, String> aliasNameVsTableName) throws AppException {
		boolean aliasExist = false;
		try {
			// A linear scan over the map for an entry with both the same alias and the same table.
			// Because the map is keyed by alias, reusing an alias for a different table overwrites
			// the mapping and still appends the new table.
			for (Map.Entry<String, String> aliasNameVsTableNameTemp : aliasNameVsTableName
					.entrySet()) {
				if (aliasNameVsTableNameTemp.getValue().equals(objectName)
						&& aliasNameVsTableNameTemp.getKey().equals(aliasName)) {
					aliasExist = true;
					break;

				}
			}
			// Example: ("EMP", "E", "") gives "EMP E", then ("DEPT", "D", ...) gives "EMP E , DEPT
			// D", and a repeated ("EMP", "E", ...) leaves the clause unchanged.
			if (!aliasExist) {
				aliasNameVsTableName.put(aliasName, objectName);
				if (!fromClause.equals("")) {
					fromClause = fromClause + " , " + objectName + " "
							+ aliasName;
				} else {
					fromClause = fromClause + objectName + " " + aliasName;
				}
			}
		} catch (Exception e) {
			throw new AppException("DataExtractFilter",
					"avoidDuplicationForFromClause", e.getMessage(), e);
		}
		return fromClause;
	}

	/**
	 * Check whether the entered filter name already exists or not.
	 */
	private void doesFilterNameAlreadyExists(
			DataExtractFilterVO dataExtractFilterVO, Session session)
			throws BusinessException, AppException {
		boolean isValueNull = false;
		DataExtractFilterDAO dataExtractFilterDAO = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<DataExtractFilterEO> dataExtractFilterEOList = null;
		String filterName = null;
		int deFilterId = 0;
		int extractId = 0;
		try {
			dataExtractFilterDAO = new DataExtractFilterDAO();
			businessException = new BusinessException();
			deFilterId = dataExtractFilterVO.getDeFilterId();
			filterName = dataExtractFilterVO.getFilterName();
			extractId = dataExtractFilterVO.getExtractId();
			// The lookup passes the filter's own id along with its name, extract id and org id.
			// Any rows returned count as a clash.
			dataExtractFilterEOList = dataExtractFilterDAO.fetch(session, filterName,
					deFilterId, extractId, dataExtractFilterVO.getOrgId());
			// Despite its name, this flag is true when at least one matching filter was found,
			// which triggers APP4_0010.
			isValueNull = dataExtractFilterEOList != null
					&& dataExtractFilterEOList.size() > 0;
			if (isValueNull) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0010");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException be) {
			throw be;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException("DataExtractFilter",
					"doesFilterNameAlreadyExists", e.getMessage(), e);
		}
	}
}
