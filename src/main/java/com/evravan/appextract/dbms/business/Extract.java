/*
 * Manages extract definitions: it sets defaults, checks name uniqueness, validates and saves SQL,
 * FTP and PL/SQL extracts, reads them back as type-specific value objects, and supplies column and
 * input-parameter structures. Saving follows a fixed order: validate names, then (for SQL) dry-run
 * the query with dummy parameter values, then persist, then record ownership and seed execution
 * details for new records, then lock, then commit. If any step throws, the transaction is rolled
 * back. The generic save and the contract lookups dispatch on the extract type string to the
 * matching type-specific contract, and several contract methods here are empty or return null.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appdatacore.util.AppDataCoreQueryUtils;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.business.DataExtract;
import com.evravan.appextract.dataextract.dao.DataExtractColumnDAO;
import com.evravan.appextract.dataextract.entity.DataExtractEO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.contract.ExtractContract;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.entity.PLSQLExtractEO;
import com.evravan.appextract.dbms.entity.SQLExtractEO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.vo.EndpointExtractMapVO;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.PLSQLExtractVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appextract.ftpextract.business.FTPExtract;
import com.evravan.appextract.ftpextract.entity.FTPExtractEO;
import com.evravan.appextract.ftpextract.vo.FTPExtractVO;
import com.evravan.appextract.util.AppExtractUtil;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.ObjectEncrypter;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.fusionextract.bi.business.BIExtract;
import com.evravan.fusionextract.bi.entity.BIExtractEO;
import com.evravan.fusionextract.bi.vo.BIExtractVO;
import com.evravan.sfdcextract.business.SOQLExtract;
import com.evravan.sfdcextract.entity.SOQLExtractEO;
import com.evravan.sfdcextract.vo.SOQLExtractVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no fields, so every method builds its own DAO, helper and session objects, and no state is
 * shared between calls.
 */
public class Extract implements ExtractContract {

	@Override
	public ExtractVO setDefaultValues(ExtractVO extractVO) throws AppException {
		// The private-privilege flag decides whether the execute permission is read from the
		// object's private privilege map.
		boolean isObjectPrivatePrivilegeAvailable = false;
		String userName = "";
		ExtractDAO extractDAO = null;
		Map<String, String> privatePrivilegeMap = null;
		RecordPrivilegeVO recordPrivilegeVO = null;
		try {
			extractDAO = new ExtractDAO();
			// Fixed defaults for a new extract: active, full extraction mode, a zeroed execution
			// time string and version zero.
			extractVO.setIsActive("Y");
			extractVO.setExtractionMode("FULL");
			extractVO.setLastExecutionTime("00:00:00:000");
			extractVO.setVersionNumber(0);
			// The logged-in user's name is stored as the locked user name, so a new record starts
			// out shown as locked by its creator.
			userName = extractDAO.fetchUserName(extractVO.getLoggedUserId(), extractVO.getOrgId());
			extractVO.setLockedUserName(userName);
			recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege("XTR_EXTRACTS",
					extractVO.getOrgId(), extractVO.getLoggedUserId());
			// A null or empty private privilege string counts as absent; any other value is
			// expanded through the sharing map.
			isObjectPrivatePrivilegeAvailable = !(recordPrivilegeVO.getObjlpPrivatePrivilege() == null
					|| recordPrivilegeVO.getObjlpPrivatePrivilege().equals("")) ? true : false;
			if (isObjectPrivatePrivilegeAvailable) {
				privatePrivilegeMap = RecordSharingUtil.getObjectPrivatePrivilegeMap("XTR_EXTRACTS",
						recordPrivilegeVO.getObjlpPrivatePrivilege(), extractVO.getOrgId());
				// The execute flag comes from the map's EXECUTE entry; when no private privilege
				// exists, canExecute is left at whatever the VO already held.
				extractVO.setCanExecute(privatePrivilegeMap.get("EXECUTE"));
			}
			extractVO.setRecordPrivilegeVO(recordPrivilegeVO);
		} catch (Exception exception) {
			// Any failure, including a null privilege VO from the sharing lookup, is wrapped in an
			// AppException that names this method.
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}
		return extractVO;
	}

	@Override
	public boolean doesNameAlreadyExist(ExtractVO extractVO) throws BusinessException, AppException {
		boolean doesNameAlreadyExists = false;
		boolean isDisplayNameAvailable = false;
		String displayName = "";

		ExtractDAO extractDAO = null;

		MessageVO messageVO = null;
		ExtractEO extractEO = null;

		try {
			extractDAO = new ExtractDAO();
			// The display name decides which error code is reported, so it is read before the
			// lookup.
			displayName = extractVO.getDisplayName();
			extractEO = extractDAO.fetchName(extractVO.getExtractName(), displayName, extractVO.getAppConnectionId(),
					extractVO.getExtractId(), extractVO.getOrgId(), extractVO.getSprintName());
			isDisplayNameAvailable = ((displayName == null || displayName.equals("")) ? false : true);
			// A match is reported by throwing, so the method returns false whenever it returns at
			// all; callers must treat the exception as the duplicate signal.
			if (extractEO != null) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();

				doesNameAlreadyExists = true;
				// With a display name the clash is reported as APP4_0002; without one it is
				// APP4_0001, with the sprint name as its argument.
				if (isDisplayNameAvailable) {
					messageVO.setCode("APP4_0002");
				} else {
					messageVO.setCode("APP4_0001");
					messageVO.setArg1(extractVO.getSprintName());
				}
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesNameAlreadyExist", exception.getMessage(),
					exception);
		}

		return doesNameAlreadyExists;
	}

	@Override
	public boolean save(ExtractVO extractVO) throws BusinessException, AppException {
		boolean isSaved = false;
		boolean isValid = false;
		Date initialDate = null;
		Timestamp extractedDate = null;
		boolean isQueryValid = false;

		ExtractEO extractEO = null;
		ExtractDAO extractDAO = null;
		SpringBeanUtils springBeanUtils = null;
		Session session = null;
		Transaction transaction = null;
		ExtractExecutor extractExecutor = null;
		ObjectDataLockingContract objectDataLockingContract = null;

		try {
			extractExecutor = new ExtractExecutor();
			objectDataLockingContract = new ObjectDataLocking();
			// Each organisation has its own Hibernate session. The transaction starts before
			// validation so that the save, the owner entry, the execution details and the lock all
			// commit or roll back together.
			session = HibernateUtils.getHibernateSession(extractVO.getOrgId());
			extractDAO = new ExtractDAO();
			springBeanUtils = new SpringBeanUtils();
			transaction = session.beginTransaction();

			// validate returns true or throws a BusinessException, so the type branches below run
			// only when no name conflict was found.
			isValid = validate(extractVO);
			if (isValid) {
				// Each type branch builds the matching entity subclass and copies the VO's
				// properties into it before saving; SQL is the only type whose query is checked
				// first.
				if (extractVO.getExtractType().equals(ExtractTypeEnum.SQL.toString())) {
					extractEO = new SQLExtractEO();
					// Runs the query once against the endpoint with dummy parameter values; a
					// failing query throws here, before anything is written.
					isQueryValid = queryValidation(extractVO);
					if (isQueryValid) {
						extractEO = (SQLExtractEO) springBeanUtils.populateVOToEO(extractVO, extractEO);
						extractEO = extractDAO.save(session, extractEO);
						// A VO id of 0 with a non-zero id after the save identifies a newly
						// inserted record. Only then is the generated GUID copied back and the
						// owner entry created.
						if (extractVO.getExtractId() == 0 && extractEO.getExtractId() != 0) {
							extractVO.setGUID(extractEO.getGUID());
							// The owner entry is written through the same session, so it is rolled
							// back if a later step fails.
							RecordSharingUtil.saveOwnerEntry(session, extractVO.getGUID(), extractVO.getLoggedUserId(),
									"XTR_EXTRACTS".toString());
							// Both execution timestamps start at a fixed early date, so the first
							// run of a new SQL extract has no real previous execution to compare
							// against.
							initialDate = DateUtilities.convertStringDateToSql("01-JAN-1900", "dd-MMM-yyyy");
							extractedDate = new Timestamp(initialDate.getTime());
							extractExecutor.saveExecutionDetails(extractEO.getExtractId(), null, null,
									extractVO.getLastExecutionTime(), extractedDate, extractedDate,
									extractVO.getExtractionMode(), extractVO.getCallerObjectType(), extractVO.getOrgId(),
									extractVO.getCallerExecutionId());
						}
					}
				} else if (extractVO.getExtractType().equals(ExtractTypeEnum.FTP.toString())) {
					extractEO = new FTPExtractEO();
					extractEO = (FTPExtractEO) springBeanUtils.populateVOToEO(extractVO, extractEO);
					extractEO = extractDAO.save(session, extractEO);
				} else if (extractVO.getExtractType().equals(ExtractTypeEnum.PLSQL.toString())) {
					extractEO = (PLSQLExtractEO) springBeanUtils.populateVOToEO(extractVO, new PLSQLExtractEO());
					extractEO = extractDAO.save(session, extractEO);
				}
			}
			// The saved id is copied back onto the VO so the caller can see the id of a newly
			// inserted record.
			extractVO.setExtractId(extractEO.getExtractId());
			// Only SQL extracts are locked after saving; FTP and PL/SQL saves commit without a
			// lock.
			if (extractVO.getExtractType().equals(ExtractTypeEnum.SQL.toString())) {
				objectDataLockingContract.lock(session, "XTR_EXTRACTS".toString(), extractVO.getGUID(),
						extractVO.getLoggedUserId(), extractVO.getOrgId());
			}
			isSaved = true;
			// The commit comes last, after the lock, so a lock failure also undoes the insert.
			transaction.commit();
		} catch (BusinessException businessException) {
			// Each catch rolls back only if the transaction was started; a failure while getting
			// the session leaves transaction null.
			if (transaction != null)
				transaction.rollback();
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null)
				transaction.rollback();
			throw appException;
		} catch (Exception exception) {
			if (transaction != null)
				transaction.rollback();
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// The session is cleared and closed on every path, so entities loaded here are
			// detached once the method returns.
			if (session != null) {
				session.clear();
				session.close();
			}
		}

		return isSaved;
	}

	@Override
	public boolean queryValidation(ExtractVO extractVO) throws AppException, BusinessException {
		boolean isUserInputAvailable = false;
		boolean isqueryValid = false;
		String query = "";
		String rawInputParameter = "";
		String dataType = "";
		String parameterValue = "";
		String[] rawInputParameterElements = null;

		SQLExtractExecutor sqlExtractExecutor = null;
		HashMap<Integer, String> inputParameterHashMap = null;
		String endPointName = null;
		String delimiterQuery = "";

		try {
			sqlExtractExecutor = new SQLExtractExecutor();
			inputParameterHashMap = new LinkedHashMap<Integer, String>();
			// The VO must be an SQLExtractVO; any other type raises a ClassCastException, which is
			// wrapped as an AppException.
			query = ((SQLExtractVO) extractVO).getQuery();
			endPointName = extractVO.getEndPointName();

			// Checks the raw query text through the executor before any parameter placeholders are
			// substituted.
			sqlExtractExecutor.queryValidation(query);

			isUserInputAvailable = sqlExtractExecutor.isUserInputAvailable(query);
			if (isUserInputAvailable) {
				// The map is keyed by integer, and the LinkedHashMap keeps its entries in
				// insertion order for the substitution loop.
				inputParameterHashMap = sqlExtractExecutor.getInputParameters(query);

				for (Map.Entry<Integer, String> inputParameter : inputParameterHashMap.entrySet()) {
					rawInputParameter = inputParameter.getValue();
					// Each raw parameter is a colon-separated string: field 2 is the data type and
					// field 3 is a flag. A value with fewer than four fields throws an index
					// exception, which is wrapped.
					rawInputParameterElements = rawInputParameter.split(":");
					dataType = rawInputParameterElements[2];

					parameterValue = replaceInputParameterBasedOnEndPoint(dataType, endPointName);
					// Every occurrence of the bracketed parameter text is replaced with a literal
					// of the right kind, so the query can be run without real input.
					query = query.replace("[" + rawInputParameter + "]", parameterValue);

					// For flag N, the first opening brace and the first closing brace in the whole
					// query are removed. For example, "where 1=1 {and a = 1}" becomes "where 1=1
					// and a = 1", which keeps the optional clause in the test run.
					if (rawInputParameterElements[3].equalsIgnoreCase("N")) {
						// A {TF} token is first rewritten as <TF/> so the brace removal below
						// cannot strip its braces; it is restored afterwards.
						if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(query).find()) {
							delimiterQuery = query.replace("{TF}", "<TF/>");
						} else {
							delimiterQuery = query;
						}
						// replaceFirst removes one brace of each kind per parameter, so a query
						// with several flagged parameters loses one pair for each of them.
						delimiterQuery = delimiterQuery.replaceFirst("\\{", "");
						delimiterQuery = delimiterQuery.replaceFirst("\\}", "");

						if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(query).find()) {
							query = delimiterQuery.replace("<TF/>", "{TF}");
						} else {
							query = delimiterQuery;
						}
					}
				}
			}
			// The substituted query becomes the executable query, and the input map is cleared so
			// the record count runs the text as it stands.
			extractVO.setExecutableQuery(query);
			extractVO.setInputParameterHashMap(null);
			// Running the count is the real check; an invalid query throws here, so the method
			// returns true or throws.
			sqlExtractExecutor.getRecordCount(extractVO);
			isqueryValid = true;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "queryValidation", exception.getMessage(), exception);
		}

		return isqueryValid;
	}

	/**
	 * Returns a dummy SQL literal for a parameter data type: an empty string literal, 1, or a
	 * quoted date, depending on the endpoint. A type not listed returns null. endPointName must be
	 * non-null, because equals is called on it.
	 */
	public String replaceInputParameterBasedOnEndPoint(String dataType, String endPointName) throws AppException {
		String parameterValue = null;

		try {
			// POSTGRESQL uses its own type names, such as TEXT, BYTEA and INTEGER; every other
			// endpoint name falls through to the Oracle-style list below.
			if (endPointName.equals("POSTGRESQL")) {
				if (dataType.equalsIgnoreCase("VARCHAR")
						|| dataType.equalsIgnoreCase("TEXT")
						|| dataType.equalsIgnoreCase("BYTEA")) {
					parameterValue = "''";
				} else if (dataType.equalsIgnoreCase("NUMERIC")
						|| dataType.equalsIgnoreCase("INTEGER")) {
					parameterValue = "1";
				} else if (dataType.equalsIgnoreCase("TIMESTAMP(6)")
						|| dataType.equalsIgnoreCase("TIMESTAMP")
						|| dataType.equalsIgnoreCase("DATE")) {
					parameterValue = "'01-JAN-1900'";
				}
			} else {
				if (dataType.equalsIgnoreCase("VARCHAR")
						|| dataType.equalsIgnoreCase("CLOB")
						|| dataType.equalsIgnoreCase("BLOB")
						|| dataType.equalsIgnoreCase("VARCHAR2")
						|| dataType.equalsIgnoreCase("NVARCHAR2")) {
					parameterValue = "''";
				} else if (dataType.equalsIgnoreCase("NUMBER")
						|| dataType.equalsIgnoreCase("BYTE")
						|| dataType.equalsIgnoreCase("NUMERIC")) {
					parameterValue = "1";
				} else if (dataType.equalsIgnoreCase("TIMESTAMP(6)")
						|| dataType.equalsIgnoreCase("TIMESTAMP")
						|| dataType.equalsIgnoreCase("DATE")) {
					parameterValue = "'01-JAN-1900'";
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParameterBasedOnEndPoint",
					exception.getMessage(), exception);
		}

		return parameterValue;
	}

	@Override
	public boolean save(Session session, ExtractVO extractVO) throws BusinessException, AppException {
		boolean isSaved = false;

		ExtractEO extractEO = null;
		ExtractDAO extractDAO = null;
		SpringBeanUtils springBeanUtils = null;
		ObjectDataLockingContract objectDataLockingContract = null;

		try {
			objectDataLockingContract = new ObjectDataLocking();
			extractDAO = new ExtractDAO();
			springBeanUtils = new SpringBeanUtils();

			extractEO = new SQLExtractEO();
			extractEO = (SQLExtractEO) springBeanUtils.populateVOToEO(extractVO, extractEO);
			extractEO = extractDAO.save(session, extractEO);
			// As in the transactional save, the owner entry is written only for a newly inserted
			// record, but no execution details are seeded.
			if (extractVO.getExtractId() == 0 && extractEO.getExtractId() != 0) {
				extractVO.setGUID(extractEO.getGUID());
				RecordSharingUtil.saveOwnerEntry(session, extractVO.getGUID(), extractVO.getLoggedUserId(),
						"XTR_EXTRACTS".toString());
			}
			extractVO.setExtractId(extractEO.getExtractId());
			// The lock is taken on every call, for both new and existing records.
			objectDataLockingContract.lock(session, "XTR_EXTRACTS".toString(), extractVO.getGUID(),
					extractVO.getLoggedUserId(), extractVO.getOrgId());
			isSaved = true;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}

		return isSaved;
	}

	@Override
	public AppVO fetch(int extractId, int orgId) throws AppException {
		Object o = null;
		ExtractEO extractEO = null;
		ExtractDAO extractDAO = null;
		SpringBeanUtils springBeanUtils = null;
		ExtractVO extractVO = null;

		try {
			extractDAO = new ExtractDAO();
			springBeanUtils = new SpringBeanUtils();
			extractEO = extractDAO.fetchExtractDetails(extractId, orgId);

			if (ExtractTypeEnum.PLSQL.toString().equals(extractEO.getExtractType())) {
				o = (PLSQLExtractVO) springBeanUtils.populateEOToVO(extractEO, new PLSQLExtractVO());
			} else if (ExtractTypeEnum.SQL.toString().equals(extractEO.getExtractType())) {
				extractVO = new SQLExtractVO();
				o = (SQLExtractVO) springBeanUtils.populateEOToVO(extractEO, extractVO);
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractEO.getExtractType())) {
				o = (SOQLExtractVO) springBeanUtils.populateEOToVO(extractEO, new SOQLExtractVO());
			} else if (ExtractTypeEnum.FTP.toString().equals(extractEO.getExtractType())) {
				o = (FTPExtractVO) springBeanUtils.populateEOToVO(extractEO, new FTPExtractVO());
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractEO.getExtractType())) {
				o = (BIExtractVO) springBeanUtils.populateEOToVO(extractEO, new BIExtractVO());
			} else if (ExtractTypeEnum.DATA_EXTRACT.toString().equals(extractEO.getExtractType())) {
				extractVO = new DataExtractVO();
				o = (DataExtractVO) springBeanUtils.populateEOToVO(extractEO, extractVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		// The result is typed as the common AppVO; callers cast it to the subclass that matches
		// the extract type.
		return (AppVO) o;
	}

	@Override
	public String generateEncryptedLockCode(int appConnectionId, int loggedInUserId, String isLocked, String extractName)
			throws AppException {
		String plainText = "";
		String cipherText = "";
		String encryptionKey = "";
		String encryptionScheme = "";

		ObjectEncrypter objectEncrypter = null;

		try {
			encryptionScheme = "DESede";
			if (extractName != null) {
				// The key combines connection id and extract name. When extractName is null,
				// neither is added and the key is made only of padding.
				encryptionKey = "_" + appConnectionId + "_" + extractName;
			}

			// leftPad adds leading X characters until the key is 24 long. For example, connection
			// 7 with name ORDERS gives "_7_ORDERS" (9 chars) padded with 15 X's. A key already 24
			// or longer is left unchanged.
			encryptionKey = StringUtils.leftPad(encryptionKey.toString(), 24, "X");
			objectEncrypter = new ObjectEncrypter(encryptionScheme, encryptionKey.toString());
			// The plain text is "userId:flag", for example "42:Y", so the token carries both who
			// holds the lock and its state.
			plainText = loggedInUserId + ":" + isLocked;

			cipherText = objectEncrypter.encrypt(plainText);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "generateEncryptedLockCode", exception.getMessage(),
					exception);
		}

		return cipherText;
	}

	@Override
	public boolean validate(AppVO appVO) throws BusinessException, AppException {
		boolean isValid = false;

		ExtractVO extractVO = null;

		try {
			extractVO = (ExtractVO) appVO;

			if (extractVO.getExtractId() == 0) {
				isValid = validateNewExtract(extractVO);
			} else {
				isValid = validateExistingExtract(extractVO);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validate", exception.getMessage(), exception);
		}

		return isValid;
	}

	/**
	 * Collects every name conflict for a new extract into one BusinessException, so the caller
	 * receives all the messages at once rather than only the first.
	 */
	private boolean validateNewExtract(ExtractVO extractVO) throws AppException, BusinessException {
		boolean isBusinessExceptionAvailable = false;
		boolean isValid = false;

		MessageVO messageVO = null;
		ExtractDAO extractDAO = null;
		List<MessageVO> messageVOList = null;
		ExtractEO nameExtractEO = null;

		try {
			extractDAO = new ExtractDAO();
			messageVOList = new ArrayList<MessageVO>();
			BusinessException businessException = new BusinessException();
			// First lookup: name only, with an empty display name and id 0. A hit adds APP4_0001
			// with the sprint name as its argument.
			nameExtractEO = extractDAO.fetchName(extractVO.getExtractName(), "", extractVO.getAppConnectionId(), 0,
					extractVO.getOrgId(), extractVO.getSprintName());
			if (nameExtractEO != null) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0001");
				messageVO.setArg1(extractVO.getSprintName());
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}

			// Second lookup: the same name with the display name. A hit adds APP4_0002. With an
			// empty display name both lookups use the same arguments.
			nameExtractEO = extractDAO.fetchName(extractVO.getExtractName(), extractVO.getDisplayName(),
					extractVO.getAppConnectionId(), 0, extractVO.getOrgId(), extractVO.getSprintName());
			if (nameExtractEO != null) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0002");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}

			// The list is attached even when empty; the exception is thrown only if it has at
			// least one message, with a general failure message set as the main message.
			businessException.setMessageVOList(messageVOList);
			isBusinessExceptionAvailable = (businessException.getMessageVOList() != null
					&& businessException.getMessageVOList().size() > 0) ? true : false;
			if (isBusinessExceptionAvailable) {
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateNewExtract", exception.getMessage(), exception);
		}

		// Reached only when nothing was thrown, so the method returns true or throws.
		isValid = true;
		return isValid;
	}

	/**
	 * Checks an existing extract. Only the display-name lookup runs, and the extract's own id is
	 * passed to fetchName.
	 */
	private boolean validateExistingExtract(ExtractVO extractVO) throws AppException, BusinessException {
		boolean isBusinessExceptionAvailable = false;
		boolean isValid = false;

		MessageVO messageVO = null;
		ExtractDAO extractDAO = null;
		List<MessageVO> messageVOList = null;

		ExtractEO displyExtractEO = null;

		try {
			extractDAO = new ExtractDAO();
			messageVOList = new ArrayList<MessageVO>();
			BusinessException businessException = new BusinessException();

			// Passes the current extract id where validateNewExtract passes 0; a hit adds
			// APP4_0002.
			displyExtractEO = extractDAO.fetchName(extractVO.getExtractName(), extractVO.getDisplayName(),
					extractVO.getAppConnectionId(), extractVO.getExtractId(), extractVO.getOrgId(),
					extractVO.getSprintName());
			if (displyExtractEO != null) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0002");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			businessException.setMessageVOList(messageVOList);
			isBusinessExceptionAvailable = (businessException.getMessageVOList() != null
					&& businessException.getMessageVOList().size() > 0) ? true : false;
			if (isBusinessExceptionAvailable) {
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateExistingExtract", exception.getMessage(),
					exception);
		}

		isValid = true;
		return isValid;
	}

	@Override
	public String getLockedUserName(int extractId, int orgId) throws AppException {
		String lockInformation = "";
		String userName = "";
		String[] lockedDetails = null;
		ExtractDAO extractDAO = null;

		try {
			extractDAO = new ExtractDAO();

			lockInformation = extractDAO.fetchLockInfo(extractId, orgId);
			lockedDetails = lockInformation.split(":", 3);
			userName = lockedDetails[2];
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getLockedUserName", exception.getMessage(), exception);
		}
		return userName;
	}

	@Override
	public String calculateExecutionTime(long startTime, long endTime) throws AppException {
		boolean doesTimeAvailable = false;
		long processedTime = 0;
		long milliSeconds = 0;

		String hours = "";
		String minutes = "";
		String seconds = "";
		String queryExecutionTime = "";

		try {
			milliSeconds = endTime - startTime;
			// Integer division drops the leftover milliseconds, so 1999 ms counts as one second.
			processedTime = milliSeconds / 1000;
			seconds = Integer.toString((int) (processedTime % 60));
			minutes = Integer.toString((int) ((processedTime % 3600) / 60));
			hours = Integer.toString((int) (processedTime / 3600));
			if (seconds.length() < 2) {
				seconds = "0" + seconds;
			}
			if (minutes.length() < 2) {
				minutes = "0" + minutes;
			}
			if (hours.length() < 2) {
				hours = "0" + hours;
			}

			// When the whole seconds round down to zero, the raw millisecond count is added as a
			// fourth field. For example, 450 ms gives "00:00:00:450".
			doesTimeAvailable = (seconds.equals("00") && minutes.equals("00") && hours.equals("00"));
			if (doesTimeAvailable) {
				queryExecutionTime = hours + ":" + minutes + ":" + seconds + ":" + milliSeconds;
			} else {
				queryExecutionTime = hours + ":" + minutes + ":" + seconds;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "calculateExecutionTime", exception.getMessage(),
					exception);
		}
		return queryExecutionTime;
	}

	/**
	 * Always returns null; no lookup is done.
	 */
	@Override
	public List<AppVO> fetch(AppVO appVo) throws AppException {
		return null;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		AppVO vo = null;
		ExtractVO extractVO = null;
		ExtractContract extractContract = null;

		try {
			extractVO = (ExtractVO) appVO;
			extractContract = retrieveExtractContract(extractVO.getExtractType());
			vo = extractContract.save((AppVO)extractVO);

			// After saving, the column name list and the data map list on the passed VO are set to
			// null so they are not carried back to the caller.
			extractVO.setExtractColumnNameList(null);
			extractVO.setExtractDataMapList(null);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}

		return vo;
	}

	/**
	 * Always returns false; no export is performed.
	 */
	@Override
	public boolean executeQueryForExportFile(ExtractVO extractVO, HashMap<Integer, Object> inputParametersMapData)
			throws AppException {
		return false;
	}

	/**
	 * Always returns null; no query is run.
	 */
	@Override
	public ExtractVO executeQueryForAllResult(ExtractVO extractVO, HashMap<Integer, Object> inputParametersMapData,
			int orgId) throws AppException {
		return null;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public List<EndpointExtractMapVO> fetchAssignedConnection(UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		return null;
	}

	@Override
	public void setAuditInfo(ExtractVO extractVO) throws AppException {
		try {
			extractVO.setCreatedBy(extractVO.getLoggedUserId());
			extractVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			extractVO.setLastModifiedBy(extractVO.getLoggedUserId());
			extractVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
	}

	/**
	 * Has an empty body; nothing is deleted.
	 */
	@Override
	public void deleteParametersAndColumns(int extractId, int orgId) throws AppException {
	}

	/**
	 * Always returns null.
	 */
	@Override
	public List<ExtractVO> fetchAll(int appConnectionId, String extractType, int loggedUserId, int orgId)
			throws AppException {
		return null;
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean exportFiles(String fileName, AppResultSet appResultSet, String extractType) throws AppException {
		return false;
	}

	/**
	 * Picks the contract implementation for the given extract type.
	 */
	private ExtractContract retrieveExtractContract(String extractType) {
		// Unknown or null types give null. An exception thrown by a constructor is printed and
		// also gives null, so callers get no exception from this lookup.
		Object o = null;
		try {
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				o = new SQLExtract();
			} else if (ExtractTypeEnum.PLSQL.toString().equals(extractType)) {
				o = new PLSQLExtract();
			} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				o = new FTPExtract();
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				o = new SOQLExtract();
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				o = new BIExtract();
			} else if (ExtractTypeEnum.DATA_EXTRACT.toString().equals(extractType)) {
				o = new DataExtract();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return (ExtractContract) o;
	}

	@Override
	public List<ExtractColumnVO> fetchExtractColumns(Session session, String extractName, String sprintName)
			throws AppException {
		List<ExtractColumnVO> extractColumnVOList = null;

		ExtractDAO extractDAO = null;
		ExtractEO extractEO = null;
		String extractType = null;

		try {
			extractDAO = new ExtractDAO();
			extractEO = extractDAO.fetchExtractDetails(session, 0, extractName, sprintName);
			extractType = extractEO.getExtractType();
			extractColumnVOList = fetchExtractColumns(session, extractEO.getExtractId(), extractType);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractColumns", exception.getMessage(), exception);
		}
		return extractColumnVOList;
	}

	@Override
	public List<ExtractColumnVO> fetchExtractColumns(Session session, int extractId, String extractType)
			throws AppException {
		List<ExtractColumnVO> extractColumnVOList = null;

		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;

		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			if (extractType != null && extractType.equals(ExtractTypeEnum.DATA_EXTRACT.toString())) {
				dataExtractColumnVOList = dataExtractColumnDAO.fetchColumns(session, extractId);
				extractColumnVOList = getExtractColumnVOList(dataExtractColumnVOList);
			} else {
				extractColumnVOList = fetchExtractColumns(session, extractId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractColumns", exception.getMessage(), exception);
		}
		return extractColumnVOList;
	}

	@Override
	public List<ExtractColumnVO> fetchExtractColumns(int extractId, int organizationId) throws AppException {
		List<ExtractColumnVO> extractColumnVOList = null;
		ExtractDAO extractDAO = null;
		ExtractEO extractEO = null;
		String extractType = null;
		Session session = null;
		try {
			extractDAO = new ExtractDAO();
			session = HibernateUtils.getHibernateSession(organizationId);

			extractEO = extractDAO.fetchExtractDetails(session, extractId, null, null);
			extractType = extractEO.getExtractType();
			extractColumnVOList = fetchExtractColumns(session, extractId, extractType);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractColumns", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return extractColumnVOList;
	}

	@Override
	public List<ExtractColumnVO> fetchExtractColumns(Session session, int extractId) throws AppException {
		List<ExtractColumnVO> extractColumnVOList = null;
		List<?> extractColumnEOList = null;
		List<?> tempExtractColumnVOList = null;
		ExtractDAO extractDAO = null;
		SpringBeanUtils springBeanUtils = null;
		ExtractColumnVO extractColumnVO = null;
		Map<Integer, String> javaDataTypeMap = null;
		AppDataCoreQueryUtils appExtractUtil = null;

		try {
			extractDAO = new ExtractDAO();
			springBeanUtils = new SpringBeanUtils();
			appExtractUtil = new AppDataCoreQueryUtils();

			extractColumnVOList = new ArrayList<ExtractColumnVO>();
			tempExtractColumnVOList = new ArrayList<>();
			extractColumnEOList = extractDAO.fetchExtractColumns(session, extractId);
			tempExtractColumnVOList = springBeanUtils.populateEOListToVOList(extractColumnEOList,
					tempExtractColumnVOList, new ExtractColumnVO());
			if (tempExtractColumnVOList != null && tempExtractColumnVOList.size() > 0) {

				// The data-type map is fetched only when there is at least one column. Each
				// column's database type is translated to a Java type name; a type missing from
				// the map yields null.
				javaDataTypeMap = appExtractUtil.getJavaDataTypeFromOracleJavaDataType();
				for (int i = 0; i < tempExtractColumnVOList.size(); i++) {
					extractColumnVO = (ExtractColumnVO) tempExtractColumnVOList.get(i);
					// The display name starts out as the column name itself.
					extractColumnVO.setColumnDisplayName(extractColumnVO.getColumnName());
					extractColumnVO.setColumnName(extractColumnVO.getColumnName());
					extractColumnVO.setJavaDataType(javaDataTypeMap.get(extractColumnVO.getDataType()));
					extractColumnVOList.add(extractColumnVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractColumns", exception.getMessage(), exception);
		}
		return extractColumnVOList;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	/**
	 * Creates an empty VO for SQL, PL/SQL, FTP and SFDC types only; the BI and data extract types,
	 * like unknown types, give null.
	 */
	public ExtractVO getRetrieveExtractVO(String extractType) {
		Object o = null;
		try {
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				o = new SQLExtractVO();
			} else if (ExtractTypeEnum.PLSQL.toString().equals(extractType)) {
				o = new PLSQLExtractVO();
			} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				o = new FTPExtractVO();
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				o = new SOQLExtractVO();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return (ExtractVO) o;
	}

	@Override
	public ExtractContract getRetrieveExtractContract(String extractType, UserProfileVO userProfileVO) {
		Object o = null;
		try {
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				o = new SQLExtract();
			} else if (ExtractTypeEnum.PLSQL.toString().equals(extractType)) {
				o = new PLSQLExtract();
			} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				o = new FTPExtract();
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				o = new SOQLExtract();
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				o = new BIExtract();
			} else if (ExtractTypeEnum.DATA_EXTRACT.toString().equals(extractType)) {
				o = new DataExtract();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return (ExtractContract) o;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(Session session, int extractId, String extractName,
			int orgId, String callerObjectType) throws AppException {
		int parameterIndex = 0;
		List<InputParameterVO> inputParameterVOList = null;
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		ParameterVO parameterVO = null;
		ExtractEO extractEO = null;
		ExtractVO extractVO = null;
		ExtractDAO extractDAO = null;

		try {
			inputParameterVOList = new ArrayList<InputParameterVO>();
			extractDAO = new ExtractDAO();

			// The entity is always copied into an SQLExtractVO, whatever its extract type, because
			// only that VO is used to read the input parameter list.
			extractVO = new SQLExtractVO();
			extractEO = extractDAO.fetchExtractDetails(session, extractId, null, null);
			extractVO = (SQLExtractVO) new SpringBeanUtils().populateEOToVO(extractEO, extractVO);
			inputParameterVOList = extractVO.getInputParameterList();

			if (inputParameterVOList != null) {
				parameterVOMap = new LinkedHashMap<String, ParameterVO>();
				parameterVOMap = convertIntoParameterVOMap(inputParameterVOList);
			}
			// With no stored parameters the map stays null at this point, so an empty map is
			// created and the mode parameter can still be added.
			if (parameterVOMap == null) {
				parameterVOMap = new LinkedHashMap<String, ParameterVO>();
			}
			// The mode parameter is added only for callers other than "Extract" and only when the
			// stored mode is INCREMENTAL. Its value comes from the entity.
			if (callerObjectType != null && !callerObjectType.equals("Extract") && extractEO != null) {
				if (extractEO.getExtractionMode().equals("INCREMENTAL")) {
					parameterVO = new ParameterVO();
					parameterVO.setDisplayStructure("Extract Params");
					parameterVO.setParameterName("DATA_EXTRACTION_MODE");
					parameterVO.setParameterDisplayName("Extraction Mode");
					parameterVO.setDataType(DataTypeEnum.String);
					parameterVO.setIsMandatory("Y");
					parameterVO.setValueSetName("DATA_REFRESH_MODE");
					parameterVO.setParameterValue(extractEO.getExtractionMode());
					parameterVO.setParameterValueLabel("Incremental");
					// parameterIndex starts at 0 and is incremented once, so the mode parameter
					// always gets index 1.
					++parameterIndex;
					parameterVO.setParameterIndex(parameterIndex);
					// The key is "Extract Params#DATA_EXTRACTION_MODE", which cannot clash with
					// runtime input keys because those use a different prefix.
					parameterVOMap.put(
							parameterVO.getDisplayStructure() + "#" + parameterVO.getParameterName(),
							parameterVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParamStructure", exception.getMessage(),
					exception);
		}
		return parameterVOMap;
	}

	/**
	 * Turns stored input parameters into ParameterVOs under "Runtime Input Params#name" keys. The
	 * stored name is also used as the display name, and the data type is mapped to a Java type.
	 */
	private LinkedHashMap<String, ParameterVO> convertIntoParameterVOMap(List<InputParameterVO> inputParameterVOList)
			throws AppException {
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		ParameterVO parameterVO = new ParameterVO();
		InputParameterVO inputParameterVO = null;
		AppExtractUtil appExtractUtil = null;

		try {
			parameterVOMap = new LinkedHashMap<String, ParameterVO>();
			appExtractUtil = new AppExtractUtil();

			if (inputParameterVOList != null) {
				for (int i = 0; i < inputParameterVOList.size(); i++) {
					inputParameterVO = new InputParameterVO();
					parameterVO = new ParameterVO();
					inputParameterVO = inputParameterVOList.get(i);
					parameterVO.setParameterIndex(inputParameterVO.getParameterIndex());
					parameterVO.setParameterName(inputParameterVO.getParameterName());
					parameterVO.setParameterDisplayName(inputParameterVO.getParameterName());
					parameterVO.setParameterValue(inputParameterVO.getParameterValue());
					parameterVO.setIsMandatory(inputParameterVO.getIsMandatory());
					parameterVO.setDataType(appExtractUtil.getJavaDataType(inputParameterVO.getDataType()));
					parameterVO.setDisplayStructure("Runtime Input Params");
					// If two parameters share a name, the later one replaces the earlier value,
					// but LinkedHashMap keeps the key in its first insertion position.
					parameterVOMap.put(
							parameterVO.getDisplayStructure() + "#" + parameterVO.getParameterName(),
							parameterVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertIntoParameterVOMap", exception.getMessage(),
					exception);
		}
		return parameterVOMap;
	}

	@Override
	public ObjectDataVersionInfoVO getLockCode(String guid, int orgId) throws AppException {
		ObjectDataLocking objectDataLocking = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		try {
			objectDataLocking = new ObjectDataLocking();
			objectDataVersionInfoVO = (ObjectDataVersionInfoVO) (Object) objectDataLocking.getObjectVersionInfo(guid,
					orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getLockCode", exception.getMessage(), exception);
		}
		return objectDataVersionInfoVO;
	}

	/**
	 * Maps data extract columns to generic column VOs: the alias becomes the column name and the
	 * stored data type is used directly as the Java type. The input list must be non-null.
	 */
	public List<ExtractColumnVO> getExtractColumnVOList(List<DataExtractColumnVO> dataExtractColumnVOList)
			throws AppException {
		List<ExtractColumnVO> extractColumnVOList = null;
		ExtractColumnVO extractColumnVO = null;
		try {
			extractColumnVOList = new ArrayList<ExtractColumnVO>();
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
				extractColumnVO = new ExtractColumnVO();
				extractColumnVO.setColumnName(dataExtractColumnVO.getAlias());
				extractColumnVO.setColumnDisplayName(dataExtractColumnVO.getDisplayName());
				extractColumnVO.setJavaDataType(dataExtractColumnVO.getDataType());
				extractColumnVOList.add(extractColumnVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getExtractColumnVOList", exception.getMessage(),
					exception);
		}
		return extractColumnVOList;
	}

	/**
	 * Returns the object as an ExtractEO only when it is one of the five listed subclasses. Null,
	 * and any other object including a PL/SQL entity, gives null.
	 */
	public ExtractEO retrieveExtractEO(Object objectEO) throws AppException {
		Object o = null;
		try {
			if (objectEO != null) {
				if (objectEO instanceof SQLExtractEO) {
					o = (SQLExtractEO) objectEO;
				} else if (objectEO instanceof DataExtractEO) {
					o = (DataExtractEO) objectEO;
				} else if (objectEO instanceof FTPExtractEO) {
					o = (FTPExtractEO) objectEO;
				} else if (objectEO instanceof SOQLExtractEO) {
					o = (SOQLExtractEO) objectEO;
				} else if (objectEO instanceof BIExtractEO) {
					o = (BIExtractEO) objectEO;
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "retrieveExtractEO", exception.getMessage(), exception);
		}
		return (ExtractEO) o;
	}

	@Override
	public AppVO save(Session session, AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public boolean isUserInputAvailable(String tableName, String primaryKeyName, String primaryKeyValue,
			int organizationId, String pfmObjectName) throws AppException {
		boolean doesUserInputAvailable = false;
		AppExtractUtil appExtractUtil = null;
		try {
			appExtractUtil = new AppExtractUtil();
			doesUserInputAvailable = appExtractUtil.doesUserInputParamAvailable(tableName, primaryKeyName,
					primaryKeyValue, organizationId, pfmObjectName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesUserInputAvailable", exception.getMessage(),
					exception);
		}
		return doesUserInputAvailable;
	}
}
