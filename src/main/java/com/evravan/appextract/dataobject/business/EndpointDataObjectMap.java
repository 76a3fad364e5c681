/*
 * Looks up the endpoint to data object mappings for a user profile through the DAO and turns a
 * null or empty result into an informational business message instead of returning it. Its
 * remaining contract methods return null or false without touching the DAO.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.contract.EndpointDataObjectMapContract;
import com.evravan.appextract.dataobject.dao.EndpointDataObjectMapDAO;
import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;

public class EndpointDataObjectMap implements EndpointDataObjectMapContract {

    /*
     * fetch Assigned Connection
     * 
     * @param userProfileVO : logged user info
     * 
     * @return List<EndpointDataObjectMapVO> endpointDataObjectMapVOList
     * 
     * @throws AppException , BusinessException
     */
    public List<EndpointDataObjectMapVO> fetchAssignedConnection(
            final UserProfileVO userProfileVO)
            throws AppException, BusinessException {
        boolean isEndpointExtractMapListAvailable = false;
        EndpointDataObjectMapDAO endpointDataObjectMapDAO = null;
        List<EndpointDataObjectMapVO> endpointDataObjectMapVOList = null;
        MessageVO messageVO = null;

        try {
            endpointDataObjectMapDAO = new EndpointDataObjectMapDAO();
            endpointDataObjectMapVOList = new ArrayList<>();
            endpointDataObjectMapVOList = endpointDataObjectMapDAO
                    .fetchAll(userProfileVO);
            // A null or empty DAO result ends in a BusinessException carrying INFO message code
            // APP4_0069, so a normal return always holds at least one mapping.
            isEndpointExtractMapListAvailable = endpointDataObjectMapVOList != null
                    && endpointDataObjectMapVOList.size() > 0 ? true : false;

            // Raising Business Exception
            if (!isEndpointExtractMapListAvailable) {
                messageVO = new MessageVO();
                messageVO.setType(MessageType.INFO);
                messageVO.setCode("APP4_0069");
                final BusinessException businessException = new BusinessException();
                businessException.setMessageVO(messageVO);
                throw businessException;
            }
        } catch (final BusinessException businessException) {
            // The BusinessException thrown just above, and any BusinessException or AppException
            // from the DAO, pass through unchanged; anything else is wrapped with this class and
            // method name.
            throw businessException;
        } catch (final AppException appException) {
            throw appException;
        } catch (final Exception exception) {
            throw new AppException(this.getClass().getName(),
                    "fetchAssignedConnection", exception.getMessage(),
                    exception);
        }

        return endpointDataObjectMapVOList;
    }

    /**
     * Like every method below, this returns a constant (null here, false for validate) and never
     * calls the DAO.
     */
    public AppVO save(AppVO appVO) throws AppException, BusinessException {
        return null;
    }

    public AppVO fetch(int id, int organizationId) throws AppException {
        return null;
    }

    public AppVO fetch(int id, int organizationId, String type)
            throws AppException {
        return null;
    }

    public List<AppVO> fetch(AppVO appVO) throws AppException {
        return null;
    }

    public List<AppVO> fetchAll(int organizationId) throws AppException {
        return null;
    }

    public boolean validate(AppVO appVO) throws AppException, BusinessException {
        return false;
    }

}
