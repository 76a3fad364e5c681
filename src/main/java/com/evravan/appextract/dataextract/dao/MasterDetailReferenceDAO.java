package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.MasterDetailReferenceEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * The class <code>MasterDetailReferenceDAO</code> handles the persistence of
 * the master detail references.
 * <p>
 * The methods of the class performs operations such as saving, fetching and
 * deleting of the master detail reference. 
 * </p>
 * 
 * @see  com.evravan.appextract.dataextract.entity.MasterDetailReferenceEO
 * 
 */


public class MasterDetailReferenceDAO {

	/**
	 * This method saves the masterDetailReferenceEO object to the database and if id
	 * is specified then the updated are returned.
	 * 
	 * @param  masterDetailReferenceEO is used by the method to store information of DETable.
	 * 
	 * @return masterDetailReferenceEO which is being fetched from db.
	 * 
	 * @throws AppException
	 */
	
	public MasterDetailReferenceEO save(Session session,
			MasterDetailReferenceEO masterDetailReferenceEO)
			throws AppException {
		try {
			masterDetailReferenceEO = (MasterDetailReferenceEO) session
					.merge(masterDetailReferenceEO);
		} catch (Exception exception) {
			throw new AppException(MasterDetailReferenceDAO.class
					.getSimpleName(), "save",
					exception.getMessage(), exception);
		}
		return masterDetailReferenceEO;
	}

	/**
	 * This method is to fetch the master detail reference of the given detail extract.
	 * 
	 * @param  session is the hibernate session used for the lookup.
	 * 
	 * @return masterDetailReferenceEO which is being fetched from db.
	 * 
	 * @throws AppException
	 */
	
	public MasterDetailReferenceEO fetch(Session session, int detailExtractId)
			throws AppException {
		MasterDetailReferenceEO masterDetailReferenceEO = null;
		Criteria criteria = null;
		try {
			criteria = session
					.createCriteria(MasterDetailReferenceEO.class);
			// uniqueResult throws if more than one reference has the same detail extract id and
			// returns null when none exists.
			criteria.add(Restrictions.eq("detailExtractId", detailExtractId));
			masterDetailReferenceEO = (MasterDetailReferenceEO) criteria
					.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(MasterDetailReferenceDAO.class
					.getSimpleName(), "fetch",
					exception.getMessage(), exception);
		}
		return masterDetailReferenceEO;
	}

	/**
	 * This method is to fetch the alias associated with the DetailDeColumns table
	 * 
	 * @param  session is used by the method to get the alias from detailDeColumnId.
	 * 
	 * @return aliasName
	 * 
	 * @throws AppException
	 */
	
	public String getAlias(Session session, int detailDeColumnId)
			throws AppException {
		StringBuffer selectQuery = null;
		int parameterIndex = 0;
		String aliasName = null;
		SQLQuery sqlQuery = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery
					.append("SELECT DOBJ.ALIAS_NAME FROM XTR_DATA_OBJECTS DOBJ ");
			selectQuery.append(" INNER JOIN XTR_DE_COLUMNS DECOLS ");
			selectQuery
					.append(" ON DECOLS.DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID ");
			selectQuery.append(" WHERE DE_COLUMN_ID = ?");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// Hibernate native query positional parameters are zero-based, so index 0 binds the
			// single placeholder, unlike JDBC's 1-based setInt.
			sqlQuery.setParameter(parameterIndex, detailDeColumnId);
			// Returns null when no column matches; more than one row makes uniqueResult throw,
			// which is wrapped as AppException.
			aliasName = (String) sqlQuery.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(MasterDetailReferenceDAO.class
					.getSimpleName(), "getAlias",
					exception.getMessage(), exception);
		}
		return aliasName;
	}

	/**
	 * This method is to delete the master detail reference detail from master detail 
	 * reference conditions table.
	 * 
	 * @param  session is the hibernate session used for the delete.
	 * 
	 * @param dataExtractId is to find the respective object to delete from 
	 * 
	 * @throws AppException
	 */
	
	public void delete(Session session, int dataExtractId)
			throws AppException {
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		SQLQuery sqlQuery = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DE_MASTER_DET_REF_CONDNS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DETAIL_EXTRACT_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			// Zero-based index for the native query placeholder. The session comes from the
			// caller, who owns the transaction and commit.
			sqlQuery.setParameter(parameterIndex, dataExtractId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(MasterDetailReferenceDAO.class
					.getSimpleName(), "delete",
					exception.getMessage(), exception);
		}
	}
	
	/** This method is to fetch dependent extract list
	 * 
	 * @param extractName is to get the dependent extracts associated with it.
	 *
	 * @param organizationId is to get connection organization database
	 * 
	 * @return rows of master extract name and detail extract name for all the dependent extracts of the given extract
	 *
	 * @throws AppException
	 */
	
	public List<Object[]> fetchDependentExtractList(String extractName, 
			int organizationId) throws AppException {
		Session session = null;
		String query = null;
		int parameterIndex = 0;
		SQLQuery sqlQuery = null;
		List<Object[]> list = null;
		try {
			// This method opens its own session and always closes it in finally, so the returned
			// rows are plain arrays not tied to any session.
			session = HibernateUtils.getHibernateSession(organizationId);
			query = this.getDependentExtractListQuery();
			sqlQuery = session.createSQLQuery(query);
			// The same name is bound twice because the query has two START WITH placeholders, one
			// for each branch of the UNION ALL.
			sqlQuery.setParameter(parameterIndex++, extractName);
			sqlQuery.setParameter(parameterIndex++, extractName);
			list = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(MasterDetailReferenceDAO.class
					.getSimpleName(), "fetchDependentExtractList",
					exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(MasterDetailReferenceDAO.class
						.getSimpleName(), "fetchDependentExtractList",
						exception.getMessage(), exception);
			}
		}
		return list;
	}
	
	/**
	 * Builds the hierarchical query that walks the master detail references
	 * starting from the given extract name, plus the leaf extracts.
	 */
	private String getDependentExtractListQuery() throws AppException {
		StringBuffer stringBuffer = null;
		try {
			stringBuffer = new StringBuffer();
			// PostgreSQL walks the same hierarchy with a recursive query: the references under the
			// extract, the extracts at the bottom of the chain with a null detail name, and a row of
			// nulls when the extract is no master at all. The visited path stands for NOCYCLE.
			if (DatabaseUtilities.getDBType().equals("POSTGRES")) {
				stringBuffer.append(" WITH RECURSIVE TREE (MASTER_EXTRACT_ID, DETAIL_EXTRACT_ID, PATH) AS ( ");
				stringBuffer.append(" SELECT MDREF.MASTER_EXTRACT_ID, MDREF.DETAIL_EXTRACT_ID, ARRAY[MDREF.MASTER_EXTRACT_ID] ");
				stringBuffer.append(" FROM XTR_DE_MASTER_DET_REFS MDREF ");
				stringBuffer.append(" INNER JOIN XTR_EXTRACTS MASTER_EXT ON(MDREF.MASTER_EXTRACT_ID = MASTER_EXT.EXTRACT_ID) ");
				stringBuffer.append(" WHERE MASTER_EXT.EXTRACT_NAME = ? ");
				stringBuffer.append(" UNION ALL ");
				stringBuffer.append(" SELECT MDREF.MASTER_EXTRACT_ID, MDREF.DETAIL_EXTRACT_ID, TREE.PATH || MDREF.MASTER_EXTRACT_ID ");
				stringBuffer.append(" FROM XTR_DE_MASTER_DET_REFS MDREF ");
				stringBuffer.append(" INNER JOIN TREE ON(MDREF.MASTER_EXTRACT_ID = TREE.DETAIL_EXTRACT_ID) ");
				stringBuffer.append(" WHERE MDREF.MASTER_EXTRACT_ID <> ALL(TREE.PATH) ) ");
				stringBuffer.append(" SELECT MASTER_EXT.EXTRACT_NAME MASTER_EXTRACT_NAME, DET_EXT.EXTRACT_NAME DETAIL_EXTRACT_NAME ");
				stringBuffer.append(" FROM TREE ");
				stringBuffer.append(" INNER JOIN XTR_EXTRACTS MASTER_EXT ON(TREE.MASTER_EXTRACT_ID = MASTER_EXT.EXTRACT_ID) ");
				stringBuffer.append(" INNER JOIN XTR_EXTRACTS DET_EXT ON(TREE.DETAIL_EXTRACT_ID = DET_EXT.EXTRACT_ID) ");
				stringBuffer.append(" UNION ALL ");
				stringBuffer.append(" SELECT DET_EXT.EXTRACT_NAME, NULL FROM TREE ");
				stringBuffer.append(" INNER JOIN XTR_EXTRACTS DET_EXT ON(TREE.DETAIL_EXTRACT_ID = DET_EXT.EXTRACT_ID) ");
				stringBuffer.append(" WHERE NOT EXISTS (SELECT 1 FROM XTR_DE_MASTER_DET_REFS MDREF WHERE MDREF.MASTER_EXTRACT_ID = TREE.DETAIL_EXTRACT_ID) ");
				stringBuffer.append(" UNION ALL ");
				stringBuffer.append(" SELECT NULL, NULL FROM XTR_EXTRACTS MASTER_EXT WHERE MASTER_EXT.EXTRACT_NAME = ? ");
				stringBuffer.append(" AND NOT EXISTS (SELECT 1 FROM XTR_DE_MASTER_DET_REFS MDREF WHERE MDREF.MASTER_EXTRACT_ID = MASTER_EXT.EXTRACT_ID) ");
				return stringBuffer.toString();
			}
			stringBuffer.append(" SELECT ");
			stringBuffer.append(" MASTER_EXTRACT_NAME, DETAIL_EXTRACT_NAME ");
			stringBuffer.append(" FROM ");
			stringBuffer.append(" ( ");
			stringBuffer.append(" SELECT ");
			stringBuffer.append(" MASTER_EXT.EXTRACT_NAME MASTER_EXTRACT_NAME, ");
			stringBuffer.append(" DET_EXT.EXTRACT_NAME DETAIL_EXTRACT_NAME ");
			stringBuffer.append(" FROM ");
			stringBuffer.append(" XTR_DE_MASTER_DET_REFS MDREF ");
			stringBuffer.append(" INNER JOIN XTR_EXTRACTS MASTER_EXT ");
			stringBuffer.append(" ON(MDREF.MASTER_EXTRACT_ID = MASTER_EXT.EXTRACT_ID) ");
			stringBuffer.append(" INNER JOIN XTR_EXTRACTS DET_EXT ");
			stringBuffer.append(" ON(MDREF.DETAIL_EXTRACT_ID = DET_EXT.EXTRACT_ID) ");
			// Oracle hierarchical syntax: walks from each master to its details recursively.
			// NOCYCLE stops loops when references form a cycle.
			stringBuffer.append(" CONNECT BY NOCYCLE PRIOR MDREF.DETAIL_EXTRACT_ID = MDREF.MASTER_EXTRACT_ID ");
			stringBuffer.append(" START WITH MASTER_EXT.EXTRACT_NAME = ? ");
			// The second branch adds one row per leaf extract with a null detail name, so the
			// extracts at the bottom of the chain also appear as masters.
			stringBuffer.append(" UNION ALL ");
			stringBuffer.append(" SELECT ");
			stringBuffer.append(" DET_EXT.EXTRACT_NAME MASTER_EXTRACT_NAME, null as DETAIL_EXTRACT_NAME ");
			stringBuffer.append(" FROM ");
			stringBuffer.append(" XTR_EXTRACTS MASTER_EXT ");
			stringBuffer.append(" LEFT JOIN XTR_DE_MASTER_DET_REFS MDREF ");
			stringBuffer.append(" ON(MDREF.MASTER_EXTRACT_ID = MASTER_EXT.EXTRACT_ID) ");
			stringBuffer.append(" LEFT JOIN XTR_EXTRACTS DET_EXT ");
			stringBuffer.append(" ON(MDREF.DETAIL_EXTRACT_ID = DET_EXT.EXTRACT_ID) ");
			stringBuffer.append(" WHERE ");
			// CONNECT_BY_ISLEAF is 1 only for rows with no further detail, and this leaf filter is
			// applied after the hierarchy has been built.
			stringBuffer.append(" CONNECT_BY_ISLEAF = 1 ");
			stringBuffer.append(" START WITH MASTER_EXT.EXTRACT_NAME = ? ");
			stringBuffer.append(" CONNECT BY NOCYCLE PRIOR MDREF.DETAIL_EXTRACT_ID = MDREF.MASTER_EXTRACT_ID ");
			stringBuffer.append(" ) ");
		} catch (Exception exception) {
			throw new AppException(MasterDetailReferenceDAO.class
					.getSimpleName(), "getDependentExtractListQuery",
					exception.getMessage(), exception);
		}
		return stringBuffer.toString();
	}
}
