/* Stand-in for the platform's AppDataEO: mapped superclass of the module's entities, with the GUID and audit columns. */
package com.evravan.appdatacore.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.type.AppTimestamp;

@MappedSuperclass
public class AppDataEO extends AppEO {

	private static final long serialVersionUID = 1L;

	@Column(name = "GUID")
	private String GUID;

	@Column(name = "CREATED_BY")
	private int createdBy;

	@Column(name = "CREATED_ON")
	@Convert(converter = AppTimestamp.Converter.class)
	private AppTimestamp createdOn;

	@Column(name = "LAST_MODIFIED_BY")
	private int lastModifiedBy;

	@Column(name = "LAST_MODIFIED_ON")
	@Convert(converter = AppTimestamp.Converter.class)
	private AppTimestamp lastModifiedOn;

	@PrePersist
	protected void assignGUID() {
		if (GUID == null) {
			GUID = UUID.randomUUID().toString();
		}
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public AppTimestamp getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(AppTimestamp createdOn) {
		this.createdOn = createdOn;
	}

	public int getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(int lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public AppTimestamp getLastModifiedOn() {
		return lastModifiedOn;
	}

	public void setLastModifiedOn(AppTimestamp lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}
}
