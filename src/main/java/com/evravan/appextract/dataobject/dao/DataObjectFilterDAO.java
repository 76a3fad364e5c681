/*
 * Persistence for data object filters: a cross-object name lookup, save, a per-object fetch and
 * deletion of one filter condition, mostly through a Session supplied by the caller. executeQuery
 * runs arbitrary SQL on a caller's JDBC connection and returns any error as a MessageVO instead of
 * throwing it.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.entity.DataObjectFilterEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class DataObjectFilterDAO
{
	/**
	 * Only when dataObjectFilterId is 0 does this return filters on other data objects whose name
	 * matches filterName case-insensitively. For any other id it returns null without querying.
	 */
	public List<DataObjectFilterEO> fetch(String filterName, int dataObjectFilterId, int dataObjectId, int orgId)
			throws AppException
	{
		List<DataObjectFilterEO> dataObjectFilterNameList = null;
		Session session = null;
		Criteria criteria = null;

		try
		{
			if (dataObjectFilterId == 0)
			{
				session = HibernateUtils.getHibernateSession(orgId);
				criteria = session.createCriteria(DataObjectFilterEO.class);
				criteria.add(Restrictions.eq("filterName", filterName).ignoreCase());
				criteria.add(Restrictions.ne("dataObjectId", dataObjectId));
				dataObjectFilterNameList = criteria.list();
			}
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(),exception);
		}
		finally
		{
			if (session != null)
			{
				session.close();
			}
		}
		return dataObjectFilterNameList;
	}

	public DataObjectFilterEO save(Session session, DataObjectFilterEO dataObjectFilterEO) throws AppException
	{
		try
		{
			// merge returns the managed copy, and that copy is what gets flushed, refreshed and
			// returned.
			dataObjectFilterEO = (DataObjectFilterEO) session.merge(dataObjectFilterEO);
			session.flush();
			// reads the formula columns, which an insert or update leaves unset
			session.refresh(dataObjectFilterEO);
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "save", exception.getMessage(),exception);
		}
		return dataObjectFilterEO;
	}
	
	/**
	 * Returns the single filter of the data object, or null if it has none. More than one match
	 * makes uniqueResult fail, and that failure is rethrown as AppException.
	 */
	public DataObjectFilterEO fetch(Session session, int dataObjectId) throws AppException
	{
		Criteria criteria = null;
		DataObjectFilterEO dataObjectFilterEO = null;
		try
		{
			criteria = session.createCriteria(DataObjectFilterEO.class);
			criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
			dataObjectFilterEO = (DataObjectFilterEO) criteria.uniqueResult();
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(),exception);
		}
		return dataObjectFilterEO;
	}

	/**
	 * The condition id arrives as a String and is parsed to int, so non-numeric text fails as
	 * AppException. A true result means the statement ran, even when no row matched.
	 */
	public boolean deleteFilterCondition(Session session, int doFilterId, String doFilterConditionId)
			throws AppException
	{
		boolean isDeleted = false;
		int indexValue = 0;
		StringBuffer deleteQuery = null;
		SQLQuery sqlQuery = null;

		try
		{
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_FILTER_CONDITIONS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_FILTER_ID = ? ");
			deleteQuery.append(" AND ");
			deleteQuery.append(" DO_FILTER_CONDITION_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(indexValue, doFilterId);
			indexValue++;
			sqlQuery.setParameter(indexValue, Integer.parseInt(doFilterConditionId));
			sqlQuery.executeUpdate();
			isDeleted = true;
		}
		catch (Exception exception)
		{
			throw new AppException(getClass().getName(), "deleteFilterCondition", exception.getMessage(),exception);
		}
		return isDeleted;
	}

	/**
	 * Returns null when the statement runs. On any failure it returns a MessageVO whose arg1 holds
	 * the exception message instead of throwing.
	 */
	public MessageVO executeQuery(Connection connection, String executableQuery) throws Exception
	{
		PreparedStatement preparedStatement = null;
		MessageVO messageVO = null;
		try
		{
			preparedStatement = connection.prepareStatement(executableQuery);
			preparedStatement.execute();
		}
		catch (Exception e)
		{
			messageVO = new MessageVO();
			messageVO.setArg1(e.getMessage());
		}
		finally
		{
			try
			{
				// Only the statement is closed. The connection belongs to the caller and stays
				// open.
				DatabaseUtilities.close(null, preparedStatement, null);
			}
			catch (Exception exception)
			{
				throw new AppException(getClass().getName(), "executeQuery", exception.getMessage(),exception);
			}
		}
		return messageVO;
	}
}
