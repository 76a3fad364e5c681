package com.evravan.appextract.util;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds business exceptions for extract operations.
 * 
 */

public class ExtractBusinessExceptionUtil {
	/**
	 * This method is used to return BusinessException based on given parameters.
	 * 
	 * @param errorCode           Message Code
	 * @param message             Message Description
	 * @return BusinessException        Business Exceptions Value Object
	 * @throws AppException
	 */
	public BusinessException formBusinessException(String errorCode, String message)
			throws AppException {

		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		MessageVO messageVO = null;

		try {
			messageVOList = new ArrayList<MessageVO>();
			businessException = new BusinessException();

			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode(errorCode);
			messageVO.setArg1(message);
			messageVOList.add(messageVO);

			// A new object is used for the top-level message, so the detail message already placed
			// in the list is left unchanged.
			messageVO = new MessageVO();
			messageVO.setMessage("key.message.Failed");
			messageVO.setType(MessageType.ERROR);

			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);

			return businessException;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formBusinessException",
					exception.getMessage(), exception);
		}
	}
}
