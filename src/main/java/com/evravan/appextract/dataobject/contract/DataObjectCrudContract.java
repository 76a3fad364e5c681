/*
 * fetch is overloaded three ways: an AppVO gives a list, while an id and organization id,
 * optionally with a type string, give one AppVO. fetchAll lists by organization id alone.
 */
package com.evravan.appextract.dataobject.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;

import java.util.List;

/**
 * The platform's save, fetch and validate calls, shared by the data-object contracts.
 */
public interface DataObjectCrudContract {

	public AppVO save(AppVO appVO) throws AppException, BusinessException;

	public List<AppVO> fetch(AppVO appVO) throws AppException;

	public AppVO fetch(int id, int organizationId) throws AppException;

	public AppVO fetch(int id, int organizationId, String type) throws AppException;

	public List<AppVO> fetchAll(int organizationId) throws AppException;

	public boolean validate(AppVO appVO) throws AppException, BusinessException;
}
