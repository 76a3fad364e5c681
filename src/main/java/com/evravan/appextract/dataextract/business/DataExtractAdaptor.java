/*
 * Imports a data extract adaptor by building a request map from an existing extract template and
 * passing it to DataExtractPortation.doImport. The map comes from the inherited
 * getDataExtractObject, a fresh extract VO is stored under DE_VO, and a master/detail reference
 * entry is rebuilt only when the template map already holds one. The remaining contract methods do
 * no work.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.dataextract.contract.DataExtractAdaptorContract;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class DataExtractAdaptor extends DataExtractObject implements DataExtractAdaptorContract{
	
	
	@Override
	public void saveDataExtractAdaptor(Session session,DataExtractVO dataExtractVO,
			int dataExtractAdaptorTemplateId, int createdBy, int organizationId) throws AppException
	{
		Map<String, Object> requestParameter = null;
		DataExtractPortation dataExtractPortation = null;
		DataExtractVO dataExtractAdaptorTemplateVO = null;
		MasterDetailReferenceVO masterDetailReferenceVO = null;
		UserProfileVO userProfileVO = null;
		
		try
		{
			dataExtractPortation = new DataExtractPortation();
			
			userProfileVO = new UserProfileVO();
			userProfileVO.setOrgId(organizationId);
			
			// The map is keyed from the incoming VO's template id; the DE_VO entry is put
			// afterwards, so an existing value under that key is overwritten.
			requestParameter = getDataExtractObject(session, dataExtractVO.getDataExtractTemplateId());
			dataExtractAdaptorTemplateVO = (DataExtractVO) getDataExtractVO(createdBy, organizationId);
			requestParameter.put("DE_VO", dataExtractAdaptorTemplateVO);
			
			// Templates with a master/detail reference get it linked to the master extract adapter
			if(requestParameter.containsKey("DE_MASTER_DET_REFERENCE_VO"))
			{
				masterDetailReferenceVO = getMasterDetailReferenceVO(createdBy, organizationId);
				// The master adapter, id and name are copied from the caller's VO rather than from
				// the template.
				masterDetailReferenceVO.setMasterDataExtract(dataExtractVO.getMasterExtractAdapter());
				masterDetailReferenceVO.setMasterExtractId(dataExtractVO.getMasterExtractAdapterId());
				masterDetailReferenceVO.setMasterExtractName(dataExtractVO.getMasterAdapterExtractName());
				requestParameter.put("DE_MASTER_DET_REFERENCE_VO", 
						masterDetailReferenceVO);
			}
			
			// The third argument is passed as null.
			dataExtractPortation.doImport(session, requestParameter, null, createdBy, organizationId);
		}
		catch(Exception exception)
		{
			// Any exception, including one thrown by doImport, is wrapped in AppException with the
			// original message and cause.
			throw new AppException(this.getClass().getName(),"dataExtractTemplateDetails",exception.getMessage(),exception);
		}
	}

	@Override
	public AppVO save(AppVO object) throws AppException, BusinessException {
		return object;
	}

	@Override
	public AppVO fetch(int id, int org) throws AppException {
		// Every fetch variant returns null regardless of arguments.
		return null;
	}

	@Override
	public AppVO fetch(int id, int org, String flag) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO object) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO object) throws AppException, BusinessException {
		return false;
	}

	@Override
	public List<AppVO> fetchAll(int org) throws AppException {
		return null;
	}
	
	

}
