/*
 * Stand-in for the platform's record sharing. Tables (stubs/resources/db/20-services.sql):
 * PFM_OBJECT_PRIVILEGES lists the privileges each shared object has (READ, EDIT, DELETE, EXECUTE ...);
 * PFM_OBJECT_SHARING holds a user's object-level privilege string and PFM_RECORD_SHARING a user's
 * record-level one, keyed by the record's GUID. A privilege string is a comma-separated list of
 * privilege names. A record is visible to the users it is shared with; a record shared with nobody is
 * visible to everyone. A privilege is granted when the object-level or the record-level string names it.
 */
package com.evravan.appplatform.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.SpringUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public final class RecordSharingUtil {

	private static final String OBJLP_COLUMN = "OBJLP_PRIVATE_PRIVILEGE";
	private static final String RECLP_COLUMN = "RECLP_PRIVATE_PRIVILEGE";

	private RecordSharingUtil() {
	}

	/** Records the user as owner of a new record, with every privilege of the object. */
	public static void saveOwnerEntry(Session session, String recordGUID, int userId, String objectName)
			throws AppException {
		try {
			// A record saved without a GUID cannot be keyed, so it stays shared with nobody.
			if (recordGUID == null) {
				return;
			}
			session.createSQLQuery("INSERT INTO PFM_RECORD_SHARING (OBJECT_NAME, RECORD_GUID, USER_ID, IS_OWNER, PRIVATE_PRIVILEGE)"
					+ " SELECT ?, ?, ?, 'Y', STRING_AGG(PRIVILEGE_NAME, ',' ORDER BY DISPLAY_ORDER)"
					+ " FROM PFM_OBJECT_PRIVILEGES WHERE OBJECT_NAME = ?")
					.setParameter(0, objectName).setParameter(1, recordGUID).setParameter(2, userId)
					.setParameter(3, objectName).executeUpdate();
		} catch (Exception exception) {
			throw new AppException(RecordSharingUtil.class.getName(), "saveOwnerEntry", exception.getMessage(), exception);
		}
	}

	/** The user's object-level privilege on the object. */
	public static RecordPrivilegeVO fetchObjectSharingPrivilege(String objectName, int orgId, int userId)
			throws AppException {
		RecordPrivilegeVO recordPrivilegeVO = new RecordPrivilegeVO();
		try {
			List<Map<String, Object>> rows = new SpringUtils(orgId).queryForList(
					"SELECT PRIVATE_PRIVILEGE FROM PFM_OBJECT_SHARING WHERE OBJECT_NAME = ? AND USER_ID = ?",
					new Object[] { objectName, userId });
			if (!rows.isEmpty()) {
				recordPrivilegeVO.setObjlpPrivatePrivilege((String) rows.get(0).get("PRIVATE_PRIVILEGE"));
			}
		} catch (Exception exception) {
			throw new AppException(RecordSharingUtil.class.getName(), "fetchObjectSharingPrivilege",
					exception.getMessage(), exception);
		}
		return recordPrivilegeVO;
	}

	/** The privileges of a row that a query merged by mergeSharingQuery returned. */
	public static RecordPrivilegeVO getRecordPrivilegeVO(Map<?, ?> row) {
		RecordPrivilegeVO recordPrivilegeVO = new RecordPrivilegeVO();
		recordPrivilegeVO.setObjlpPrivatePrivilege((String) row.get(OBJLP_COLUMN));
		recordPrivilegeVO.setReclpPrivatePrivilege((String) row.get(RECLP_COLUMN));
		return recordPrivilegeVO;
	}

	/** Each privilege of the object mapped to "Y" or "N" by the object-level privilege string. */
	public static Map<String, String> getObjectPrivatePrivilegeMap(String objectName, String objlpPrivatePrivilege,
			int orgId) throws AppException {
		return getRecordPrivatePrivilegeMap(objectName, objlpPrivatePrivilege, null, orgId);
	}

	/** Each privilege of the object mapped to "Y" when the object-level or record-level string grants it. */
	public static Map<String, String> getRecordPrivatePrivilegeMap(String objectName, String objlpPrivatePrivilege,
			String reclpPrivatePrivilege, int orgId) throws AppException {
		Map<String, String> privilegeMap = new LinkedHashMap<>();
		try {
			List<String> granted = Arrays.asList(((objlpPrivatePrivilege == null ? "" : objlpPrivatePrivilege) + ","
					+ (reclpPrivatePrivilege == null ? "" : reclpPrivatePrivilege)).split("\\s*,\\s*"));
			for (Map<String, Object> row : new SpringUtils(orgId).queryForList(
					"SELECT PRIVILEGE_NAME FROM PFM_OBJECT_PRIVILEGES WHERE OBJECT_NAME = ? ORDER BY DISPLAY_ORDER",
					new Object[] { objectName })) {
				String privilege = (String) row.get("PRIVILEGE_NAME");
				privilegeMap.put(privilege, granted.contains(privilege) ? "Y" : "N");
			}
		} catch (Exception exception) {
			throw new AppException(RecordSharingUtil.class.getName(), "getRecordPrivatePrivilegeMap",
					exception.getMessage(), exception);
		}
		return privilegeMap;
	}

	/**
	 * Adds to a select the user's object-level and record-level privilege strings as the last two
	 * columns, and keeps only the rows of records the user may see. The record is alias's row, keyed
	 * by alias.GUID. No placeholder is added, so the caller binds its own parameters as before.
	 */
	public static String mergeSharingQuery(String query, String objectName, String alias, int userId, int orgId)
			throws AppException {
		try {
			String object = "'" + objectName.replace("'", "''") + "'";
			String recordShares = " FROM PFM_RECORD_SHARING RSH WHERE RSH.OBJECT_NAME = " + object
					+ " AND RSH.RECORD_GUID = " + alias + ".GUID";
			String columns = ", (SELECT OSH.PRIVATE_PRIVILEGE FROM PFM_OBJECT_SHARING OSH WHERE OSH.OBJECT_NAME = "
					+ object + " AND OSH.USER_ID = " + userId + ") AS \"" + OBJLP_COLUMN + "\""
					+ ", (SELECT RSH.PRIVATE_PRIVILEGE" + recordShares + " AND RSH.USER_ID = " + userId + ") AS \""
					+ RECLP_COLUMN + "\" ";
			String visible = "(NOT EXISTS (SELECT 1" + recordShares + ") OR EXISTS (SELECT 1" + recordShares
					+ " AND RSH.USER_ID = " + userId + "))";
			int from = findTopLevel(query, "FROM", 0);
			int where = findTopLevel(query, "WHERE", from);
			int end = findTopLevel(query, "ORDER", from);
			end = end < 0 ? query.length() : end;
			StringBuilder merged = new StringBuilder(query.substring(0, from)).append(columns);
			if (where < 0) {
				merged.append(query, from, end).append(" WHERE ").append(visible).append(' ');
			} else {
				where += "WHERE".length();
				merged.append(query, from, where).append(' ').append(visible).append(" AND (")
						.append(query, where, end).append(") ");
			}
			return merged.append(query.substring(end)).toString();
		} catch (Exception exception) {
			throw new AppException(RecordSharingUtil.class.getName(), "mergeSharingQuery", exception.getMessage(),
					exception);
		}
	}

	/** Index of the keyword outside brackets and quotes, from the given index, or -1. */
	private static int findTopLevel(String query, String keyword, int fromIndex) {
		int depth = 0;
		char quote = 0;
		for (int i = fromIndex; i < query.length(); i++) {
			char c = query.charAt(i);
			if (quote != 0) {
				quote = c == quote ? 0 : quote;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && query.regionMatches(true, i, keyword, 0, keyword.length())
					&& (i == 0 || !isWordChar(query.charAt(i - 1)))
					&& (i + keyword.length() == query.length() || !isWordChar(query.charAt(i + keyword.length())))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}
}
