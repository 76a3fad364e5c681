/* Stand-in for the platform's BusinessException: a checked exception carrying user-facing messages. */
package com.evravan.appplatform.exception;

import java.util.List;

import com.evravan.appplatform.vo.MessageVO;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private MessageVO messageVO;
	private List<MessageVO> messageVOList;

	public BusinessException() {
	}

	@Override
	public String getMessage() {
		if (messageVO != null) {
			return messageVO.toString();
		}
		return messageVOList == null ? null : messageVOList.toString();
	}

	public MessageVO getMessageVO() {
		return messageVO;
	}

	public void setMessageVO(MessageVO messageVO) {
		this.messageVO = messageVO;
	}

	public List<MessageVO> getMessageVOList() {
		return messageVOList;
	}

	public void setMessageVOList(List<MessageVO> messageVOList) {
		this.messageVOList = messageVOList;
	}
}
