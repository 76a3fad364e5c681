/*
 * Adds two operations to the shared CRUD contract: altering column lengths over a JDBC connection
 * to the data mart together with a Hibernate session, and generating a column name for one extract
 * and organization.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

import java.sql.Connection;

import org.hibernate.Session;

public interface DataExtractColumnContract extends DataObjectCrudContract {

	public void alterTableColumnLength(Connection dataMartConnection, String endPointName, DataObjectVO dataObjectVO,
			Session session) throws BusinessException, AppException;

	public void generateColumnName(DataExtractColumnVO dataExtractColumnVO, int dataExtractId, int orgId)
			throws AppException;
}
