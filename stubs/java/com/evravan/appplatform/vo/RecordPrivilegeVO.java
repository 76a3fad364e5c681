/* Stand-in for the platform's RecordPrivilegeVO: the private object-level and record-level privileges of a shared record. */
package com.evravan.appplatform.vo;

import java.io.Serializable;

public class RecordPrivilegeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objlpPrivatePrivilege;
	private String reclpPrivatePrivilege;

	public String getObjlpPrivatePrivilege() {
		return objlpPrivatePrivilege;
	}

	public void setObjlpPrivatePrivilege(String objlpPrivatePrivilege) {
		this.objlpPrivatePrivilege = objlpPrivatePrivilege;
	}

	public String getReclpPrivatePrivilege() {
		return reclpPrivatePrivilege;
	}

	public void setReclpPrivatePrivilege(String reclpPrivatePrivilege) {
		this.reclpPrivatePrivilege = reclpPrivatePrivilege;
	}
}
