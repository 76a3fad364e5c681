/*
 * Compiles a data object whose source is an FTP flat file. It loads the object and its columns,
 * sorts the columns, builds the full-refresh insert query, then loads the filter and FTP source
 * definition into fields. Flat-file columns without a positive length stop compilation with a
 * BusinessException. Under an active filter, it recreates a DO_FTP_ staging table in the data mart
 * and caches the source definition with that table's name and insert query.
 * fetchDataObjectFilterVO must run before the length check and formDynamicTableName, since both
 * read the fields it sets.
 */
package com.evravan.appextract.ftpextract.business;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appextract.dataextract.dao.DataExtractCompilerDAO;
import com.evravan.appextract.dataextract.dao.DataExtractPortationDAO;
import com.evravan.appextract.dataobject.business.DataObjectBinary;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.contract.DataObjectBinaryContract;
import com.evravan.appextract.dataobject.contract.DataObjectCompilerContract;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.ftpextract.cache.FTPDataObjectCacheVO;
import com.evravan.appextract.ftpextract.util.FTPUtil;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectFlatFileColumnVO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.dao.AppConnectionDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class FTPDataObjectCompiler extends DataObjectCompiler implements DataObjectCompilerContract{
	
	private int organizationId = 0;
	private int loggedUserId = 0;
	/**
	 * Set by fetchDataObjectFilterVO; this and the next field keep their values between compile
	 * calls on the same instance.
	 */
	private DataObjectFilterVO dataObjectFilterVO;
	private FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO;
	
	/**
	 * The user and organization ids key every lookup and cache call; the endpoint name is handed
	 * to the base class.
	 */
	public FTPDataObjectCompiler(int loggedUserId,int organizationId,String dataMartEndPointName,Session session){ 
		this.loggedUserId = loggedUserId;
		this.organizationId = organizationId;		
		super.setDataMartEndpointName(dataMartEndPointName);
	}
	
	@Override
	public AppVO compile() throws AppException,BusinessException {		
		boolean isTableAvailable = false;
		int columnCount = 0, columnLength = 0;
		String missingColumnLength = "", insertQuery = "", dynamicTableName =""; 
		String dataMartEndPointName = "";
		Connection dataMartConnection = null;
		FTPConnectionVO ftpConnectionVO = null;
		FTPUtil ftpUtil = null;
		DataObjectCompiler dataObjectCompiler = null;
		DataExtractCompilerDAO dataExtractCompilerDAO = null;
		AppVO appVO = null;
		DataObjectVO dataObjectVO = null;
		AppConnectionDAO appConnectionDAO = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;	
		MessageVO lengthMessageVO = null, typeMessageVO = null;
		BusinessException businessException = null;
		FTPDataObjectCacheVO ftpDataObjectCacheVO = null;
		List<DataObjectColumnVO>  dataObjectColumnVOList = null;
		List<MessageVO> messageVOList = null;
		
		try{
			dataObjectVO = this.getDataObjectVO(loggedUserId,organizationId);
			dataObjectColumnVOList = (List<DataObjectColumnVO>) this.getDataObjectColumnList(loggedUserId,organizationId);
			
			// Both the staging table and its insert query use this sorted list, so their column
			// orders agree.
			Collections.sort(dataObjectColumnVOList,DataObjectColumnVO.compareNativeColumnName);			
			frameSelectAndInsertQueries(dataObjectVO,dataObjectColumnVOList);
			// Must precede the length check, which reads the source definition this call sets.
			fetchDataObjectFilterVO(dataObjectVO.getDataObjectId(), organizationId);			
			
			if(ftpDataObjectSourceDefinitionVO != null && ftpDataObjectSourceDefinitionVO.getFtpDataObjectFlatFileColumnVOList() != null && !ftpDataObjectSourceDefinitionVO.getFtpDataObjectFlatFileColumnVOList().equals("")){		
				for(FTPDataObjectFlatFileColumnVO ftpDataObjectFlatFileColumnVO : ftpDataObjectSourceDefinitionVO.getFtpDataObjectFlatFileColumnVOList()){ 
					// columnCount is the column's 1-based position; for lengths 10, 0, 5, -1 the
					// text becomes "2, 4".
					columnCount++;
					columnLength = ftpDataObjectFlatFileColumnVO.getColumnLength();
					if(columnLength <= 0){
						if(missingColumnLength != null && missingColumnLength.length() > 0){
							missingColumnLength = missingColumnLength+", ";	 //APP4_0086 	
						}
						missingColumnLength = missingColumnLength+String.valueOf(columnCount);
					}
				}
				// One exception carries APP4_0086 with the positions in its list and APP4_0085 as
				// its main message. It is thrown before any FTP or data mart work.
				if(missingColumnLength != null && !missingColumnLength.equals("")){
					businessException = new BusinessException();
					lengthMessageVO = new MessageVO();
					messageVOList = new ArrayList<MessageVO>();
					
					lengthMessageVO.setCode("APP4_0086");
					lengthMessageVO.setType(MessageType.ERROR);
					lengthMessageVO.setArg1(missingColumnLength);
					messageVOList.add(lengthMessageVO);
					businessException.setMessageVOList(messageVOList);
					typeMessageVO =	new MessageVO();
					typeMessageVO.setCode("APP4_0085");
					typeMessageVO.setType(MessageType.ERROR);
					businessException.setMessageVO(typeMessageVO);
					throw businessException;
				}			
			}		
			
			ftpUtil = new FTPUtil();
			// Connection details are fetched whether or not a filter is active.
			ftpConnectionVO = (FTPConnectionVO)ftpUtil.getFtpConnectionDetail(dataObjectVO.getAppConnectionId(),dataObjectVO.getOrgId(),dataObjectVO.getEndpointName());			
			
			// Staging happens only for a filter with a positive id whose active flag is "Y" in any
			// case; otherwise no data mart connection is opened.
			if(dataObjectFilterVO != null && dataObjectFilterVO.getDoFilterId() > 0 ){//Check filter is active
				if(dataObjectFilterVO.getIsActive().equalsIgnoreCase("Y")){
					
					/* Create a Temporary Table for source storage - begins */					
					dynamicTableName = this.formDynamicTableName(ftpConnectionVO);
					ftpDataObjectSourceDefinitionVO.setTemporaryTableName(dynamicTableName);					
					dataMartConnection = ftpUtil.getDataMartConnection(dataObjectVO.getAppConnectionId(),ftpConnectionVO.getDataMartId(),ftpDataObjectSourceDefinitionVO.getOrgId());					
					dataObjectCompiler = new DataObjectCompiler();
					appConnectionDAO = new AppConnectionDAO();					
					dataMartEndPointName = appConnectionDAO.fetchEndpointName(ftpConnectionVO.getDataMartId(),ftpDataObjectSourceDefinitionVO.getOrgId());					
					 dataObjectCompiler.setDataMartEndpointName(dataMartEndPointName);
					dataExtractPortationDAO = new DataExtractPortationDAO();
					// An existing table of that name is dropped first, so the create below starts
					// from an empty table with the current columns.
					isTableAvailable = dataExtractPortationDAO.isTableAvailable(dataMartConnection,dynamicTableName,dataMartEndPointName);
					if(isTableAvailable){
						dataExtractCompilerDAO = new DataExtractCompilerDAO();						
						dataExtractCompilerDAO.dropMasterExtractStagingTable(dynamicTableName, ftpConnectionVO.getDataMartId(),ftpDataObjectSourceDefinitionVO.getOrgId());
					}
					dataObjectCompiler.createSourceOrStagingTable(dataObjectColumnVOList,dynamicTableName,dataMartConnection,dataObjectVO.getDataSyncMode(),dataObjectVO.getOrgId());					
					// The commit makes the created table durable before the finally block closes
					// the connection.
					dataMartConnection.commit();
					insertQuery = dataObjectCompiler.formFullRefreshOrSourceTableInsertQuery(dataObjectColumnVOList,dynamicTableName);					
					ftpDataObjectSourceDefinitionVO.setTemporaryTableInsertQuery(insertQuery);					
					ftpDataObjectCacheVO = new FTPDataObjectCacheVO();
					// The cached definition now carries the table name and insert query set above,
					// keyed by user and organization.
					ftpDataObjectCacheVO.putFTPDataObjectSourceDefinitionVO(ftpDataObjectSourceDefinitionVO,loggedUserId,organizationId);
					/* Create a Temporary Table for source storage - ends */
					
				}
			}			
			// The data object is stored and returned whether or not staging ran.
			this.putDataObjectVO(loggedUserId, dataObjectVO, organizationId);
			appVO = dataObjectVO;
			
		}catch(BusinessException businessException1){
			throw businessException1;
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw new AppException("FTPDataObjectCompiler","compile",exception.getMessage(),exception);
		}finally{			
			// An exception from close replaces any exception already on its way out.
			if(dataMartConnection != null){
				try{
					dataMartConnection.close();
				}catch(SQLException sqlException){
					throw new AppException("FTPDataObjectCompiler","compile",sqlException.getMessage(),sqlException);
				}				
			}
			
		}
		return appVO;
	}
	
	private void frameSelectAndInsertQueries(DataObjectVO dataObjectVO,List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException  {
		
		String dynamicTableName="";		
		String fullRefreshInsertQuery = "";
		
		try{
			dynamicTableName = dataObjectVO.getDynamicTableName();			
			// The base class's version is called explicitly, so the insert targets the data
			// object's own dynamic table.
			fullRefreshInsertQuery = super.formFullRefreshOrSourceTableInsertQuery(dataObjectColumnVOList,dynamicTableName);
			((DataObjectRDBMSQueryVO)(Object)dataObjectVO).setFullRefreshInsertQuery(fullRefreshInsertQuery);
			
		}catch(AppException appException){
			throw appException;
		}catch(Exception pException){
			throw new AppException("FTPDataObjectCompiler","frameSelectAndInsertQueries",pException.getMessage(),pException);
		}
	}
	
	private void fetchDataObjectFilterVO(int dataObjectId,int orgId) throws AppException{
		Session session = null;
		DataObjectBinaryContract dataObjectBinaryContract = null;
		Map<String,Object> dataObject = null;
		
		try{
			// The session is opened per organization and always closed in the finally block.
			session = HibernateUtils.getHibernateSession(orgId);		
			dataObjectBinaryContract = new DataObjectBinary();		
			dataObject = dataObjectBinaryContract.getDataObject(session, dataObjectId);
			
			// With no stored object, both fields keep their earlier values, which start as null.
			if(dataObject != null){
				dataObjectFilterVO = (DataObjectFilterVO)dataObject.get("DO_FILTER_VO");
				ftpDataObjectSourceDefinitionVO = (FTPDataObjectSourceDefinitionVO)dataObject.get("FTP_DO_SOURCE_DEFINITION_VO");
			}
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw new AppException("FTPDataObjectCompiler","fetchDataObjectFilterVO",exception.getMessage(),exception);
		}finally{
			try{
				if(session != null){
					session.close();
				}
			}catch(Exception exception){
				throw new AppException("FTPDataObjectCompiler","fetchDataObjectFilterVO",exception.getMessage(),exception);
			}			
		}		
	}
	
	/**
	 * Builds DO_FTP_<connection id>_<FTP data object id>; it reads the source definition field, so
	 * fetchDataObjectFilterVO must have set it.
	 */
	private String formDynamicTableName(FTPConnectionVO ftpConnectionVO) throws AppException {
		StringBuffer dynamicTableName = null;
		
		try{
			dynamicTableName = new StringBuffer();
			dynamicTableName.append("DO_FTP");
			dynamicTableName.append("_");
			dynamicTableName.append(ftpConnectionVO.getAppConnectionId());
			dynamicTableName.append("_");
			dynamicTableName.append(ftpDataObjectSourceDefinitionVO.getFtpDataObjectId());
		} catch(Exception exception){
			throw new AppException("FTPDataObjectCompiler","formDynamicTableName",exception.getMessage(),exception);
		}
		return dynamicTableName.toString();
	}
	
}
