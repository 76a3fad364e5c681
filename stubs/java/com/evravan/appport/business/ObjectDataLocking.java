/*
 * Stand-in for the platform import/export tool's locking: a definition saved by a user is locked to
 * that user, and its version information (version number, versioned folder, lock) is kept in
 * PFM_OBJECT_VERSIONS, keyed by the definition's GUID.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.base.db.HibernateUtils;

import java.util.List;

import org.hibernate.Session;

public class ObjectDataLocking implements ObjectDataLockingContract {

	private static final String VERSION_INFO_QUERY = "SELECT OV.VERSION_NUMBER, OV.DIRECTORY_PATH, OV.IS_LOCKED,"
			+ " OV.LOCKED_BY, USR.USERNAME FROM PFM_OBJECT_VERSIONS OV LEFT JOIN COR_USERS USR"
			+ " ON (USR.USER_ID = OV.LOCKED_BY) WHERE OV.OBJECT_DATA_GUID = ?";

	/** Locks the definition to the user; a definition locked by another user is not saved. */
	@Override
	public void lock(Session session, String objectName, String objectDataGUID, int userId, int orgId)
			throws AppException, BusinessException {
		int lockedRows = 0;
		try {
			// A definition without a GUID has no version entry to lock.
			if (objectDataGUID == null) {
				return;
			}
			// A screen may check the lock outside a transaction of its own: the lock is then committed here.
			boolean ownTransaction = !session.getTransaction().isActive();
			if (ownTransaction) {
				session.beginTransaction();
			}
			lockedRows = session.createSQLQuery("INSERT INTO PFM_OBJECT_VERSIONS (OBJECT_DATA_GUID, OBJECT_NAME,"
					+ " IS_LOCKED, LOCKED_BY, LOCKED_ON) VALUES (?, ?, 'Y', ?, ?) ON CONFLICT (OBJECT_DATA_GUID)"
					+ " DO UPDATE SET IS_LOCKED = 'Y', LOCKED_BY = EXCLUDED.LOCKED_BY, LOCKED_ON = EXCLUDED.LOCKED_ON"
					+ " WHERE PFM_OBJECT_VERSIONS.IS_LOCKED <> 'Y' OR PFM_OBJECT_VERSIONS.LOCKED_BY = EXCLUDED.LOCKED_BY")
					.setParameter(0, objectDataGUID).setParameter(1, objectName).setParameter(2, userId)
					.setParameter(3, System.currentTimeMillis()).executeUpdate();
			if (ownTransaction) {
				session.getTransaction().commit();
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "lock", exception.getMessage(), exception);
		}
		if (lockedRows == 0) {
			BusinessException businessException = new BusinessException();
			MessageVO messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP_OBJECT_LOCKED");
			messageVO.setArg1(((ObjectDataVersionInfoVO) getObjectVersionInfo(session, objectDataGUID)).getLockedByUser());
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
	}

	/** The version information of the definition, or null when it has none. */
	@Override
	public AppVO getObjectVersionInfo(Session session, String objectDataGUID) throws AppException {
		ObjectDataVersionInfoVO versionInfoVO = null;
		try {
			List<?> rows = session.createSQLQuery(VERSION_INFO_QUERY).setParameter(0, objectDataGUID).list();
			if (!rows.isEmpty()) {
				Object[] row = (Object[]) rows.get(0);
				versionInfoVO = new ObjectDataVersionInfoVO();
				versionInfoVO.setGUID(objectDataGUID);
				versionInfoVO.setVersionNumber((String) row[0]);
				versionInfoVO.setDirectoryPath((String) row[1]);
				versionInfoVO.setIsLocked((String) row[2]);
				versionInfoVO.setLockedBy(row[3] == null ? 0 : ((Number) row[3]).intValue());
				versionInfoVO.setLockedByUser((String) row[4]);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getObjectVersionInfo", exception.getMessage(), exception);
		}
		return versionInfoVO;
	}

	public AppVO getObjectVersionInfo(String objectDataGUID, int orgId) throws AppException {
		try (Session session = HibernateUtils.getHibernateSession(orgId)) {
			return getObjectVersionInfo(session, objectDataGUID);
		}
	}
}
