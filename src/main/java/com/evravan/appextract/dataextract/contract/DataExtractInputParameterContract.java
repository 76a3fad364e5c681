/*
 * Extends the CRUD contract with one lookup that, in a caller's Hibernate session, returns an
 * extract's parameters as a LinkedHashMap, so iteration follows insertion order.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.ParameterVO;

import java.util.LinkedHashMap;

import org.hibernate.Session;

public interface DataExtractInputParameterContract extends DataObjectCrudContract {

	public LinkedHashMap<String, ParameterVO> getInputParamStructure(Session session, int dataExtractId,
			int organizationId) throws AppException;
}
