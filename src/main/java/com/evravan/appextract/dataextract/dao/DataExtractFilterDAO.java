package com.evravan.appextract.dataextract.dao;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataextract.entity.DataExtractFilterEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * 
 * Responsible for having all the DB operation of the Data extract filter module.
 *
 */
public class DataExtractFilterDAO {

	/**
	 * This method fetches the filters based on filter name if present DeFilterId is passed as 0
	 * Returning the filter name list
	 * @param session
	 * @param filterName
	 * @param filterId
	 * @param extractId
	 * @param organizationId
	 * @return filterNameList
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<DataExtractFilterEO> fetch(Session session, String filterName, int filterId, int extractId, int organizationId) throws AppException {

		Criteria criteria = null;
		List<DataExtractFilterEO> filterNameList = null;
		try {
			//While creating it will search to check whether any other filter exist with same filter name
			//While modifying it will exclude the current filter and it will search to check whether any other filter exist with same filter name
			criteria = session.createCriteria(DataExtractFilterEO.class);
			// The name match ignores case, so "Sales" and "SALES" collide. A filterId of 0 or
			// below means a new filter and nothing is excluded. A positive id excludes that
			// filter, so keeping a filter's own name finds no clash. An empty list means the name
			// is free within the extract.
			criteria.add(Restrictions.eq("filterName", filterName).ignoreCase());
			criteria.add(Restrictions.eq("extractId", extractId));
			if(filterId > 0){
				criteria.add(Restrictions.ne("deFilterId", filterId));
			}
			filterNameList = criteria.list();			
		} catch (Exception exception) {
			throw new AppException("DataExtractFilterDAO", "fetch", exception.getMessage(), exception);
		}
		return filterNameList;
	}

	/**
	 * This method is used to save and update filter condition details
	 * @param session
	 * @param dataExtractFilterEO
	 * @return dataExtractFilterEO
	 * @throws AppException
	 */
	public DataExtractFilterEO save(Session session, DataExtractFilterEO dataExtractFilterEO) throws AppException {

		//Saving and updating the filter details
		try {
			// Nothing is flushed here. The SQL runs when the caller's session flushes or commits,
			// so constraint errors arise there rather than in this wrapper.
			dataExtractFilterEO = (DataExtractFilterEO) session.merge(dataExtractFilterEO);

		} catch (Exception exception) {
			throw new AppException("DataExtractFilterDAO", "save", exception.getMessage(), exception);
		}
		return dataExtractFilterEO;
	}

	/**
	 * This method fetches the all filters of the extract available in the database
	 * @param extractId
	 * @param organizationId
	 * @return dataExtractFilterEOList
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<DataExtractFilterEO> fetchAll(int extractId, int organizationId) throws AppException {

		// This method opens and closes its own session, so the returned filters are detached.
		// Anything lazily mapped and not loaded here cannot be loaded afterwards.
		Session session = null;
		Criteria criteria = null;	
		List<DataExtractFilterEO> dataExtractFilterEOList = null;
		try {
			//Getting the hibernate session
			session = HibernateUtils.getHibernateSession(organizationId);
			//Searching and fetching all the available filters in database
			criteria = session.createCriteria(DataExtractFilterEO.class);
			criteria.add(Restrictions.eq("extractId", extractId));
			// Removes repeated root entities that joined fetches can produce. The results are then
			// sorted by filter name, ascending.
			criteria.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
			criteria.addOrder(Order.asc("filterName"));
			dataExtractFilterEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException("DataExtractFilterDAO", "fetchAll", exception.getMessage(), exception);
		} finally {
			if(session != null) {
				session.close();
			}
		}
		return dataExtractFilterEOList;
	}

	/**
	 * This method is used to delete the selected filter
	 * @param session
	 * @param filterId
	 * @param organizationId
	 * @throws AppException
	 */
	public void delete(Session session, int filterId, int organizationId) throws AppException {

		DataExtractFilterEO dataExtractFilterEO = null;
		try {
			//Deleting the filter based on filter Id
			dataExtractFilterEO = (DataExtractFilterEO) session.load(DataExtractFilterEO.class, filterId);
			// load returns a proxy without running a query. An id with no row fails only when
			// delete initialises the proxy, and that error is wrapped as AppException. The row is
			// removed at the caller's flush.
			session.delete(dataExtractFilterEO);
		} catch (Exception exception) {
			throw new AppException("DataExtractFilterDAO", "delete", exception.getMessage(), exception);
		}
	}
	
	/**
	 * This method fetches the filter based on Filter Id
	 * Returning the filter details
	 * @param session
	 * @param deFilterId
	 * @return dataExtractFilterEO
	 * @throws AppException
	 */
	public DataExtractFilterEO fetch(Session session, int deFilterId) throws AppException {

		Criteria criteria = null;
		DataExtractFilterEO dataExtractFilterEO = null;
		try {
			//Searching and fetching the filter details based on filter Id
			criteria = session.createCriteria(DataExtractFilterEO.class);
			criteria.add(Restrictions.eq("deFilterId", deFilterId));
			// Returns null when no filter has this id. More than one match throws, and that is
			// wrapped.
			dataExtractFilterEO = (DataExtractFilterEO) criteria.uniqueResult();	
			
		} catch (Exception exception) {
			throw new AppException("DataExtractFilterDAO", "fetch", exception.getMessage(), exception);
		}
		return dataExtractFilterEO;
	}

	/**
	 * This method checks whether the query is executable in the data base
	 * @param query
	 * @param dataMartId
	 * @param organizationId
	 * @return isExecuted
	 * @throws Exception
	 */
	public boolean isQueryExecutable(String query, int dataMartId, int organizationId) throws Exception{

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		boolean isExecuted = false;
		ResultSet resultSet = null;
		// The query runs in full against the data mart connection, but its rows are never read.
		// True only means executeQuery returned without throwing. Any failure propagates, so this
		// never returns false.
		try{            
			//Establishing connection to execute the query
			connection = establishConnection(dataMartId, organizationId);
			//Preparing the statement
			preparedStatement = connection.prepareStatement(query);
			//Executing the query
			resultSet = preparedStatement.executeQuery();
			//Setting the boolean value
			isExecuted = true;
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw exception;
		}finally{
			try {
				//Closing the connection 
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("DataExtractFilterDAO", "isQueryExecutable", exception.getMessage(), exception);
			}
		}
		return isExecuted;
	}	

	/**Establishing connection to execute the query
	 * @param appConnectionId
	 * @param organizationId
	 * @return
	 * @throws AppException 
	 */
	private Connection establishConnection(int appConnectionId, int organizationId) throws AppException {
		
		AppConnectionContract appConnectionContract = null;
		Connection connection = null;
		try {
			// AppException is rethrown as is, so its own class and method stay on it; other
			// failures are wrapped. The caller must close the returned connection.
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);
		} catch(AppException appException){
			throw appException;
		}catch(Exception exception) {
			throw new AppException(getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
		return connection;
	}
}
