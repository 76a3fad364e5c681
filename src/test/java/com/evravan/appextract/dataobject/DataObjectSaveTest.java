/*
 * Walks a data object through the data-object screen on a source connection made for the test. A
 * blank object is fetched with defaults, filled in, checked for a free name, validated and saved.
 * The saved row, its binary row, its owner sharing row and its lock are read back. The object is
 * then fetched by id, reopened, read as the current object and found in its connection's list. A
 * final edit checks that saving again keeps the creation time.
 */
package com.evravan.appextract.dataobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.DataObject;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import java.math.BigDecimal;
import java.util.List;
import org.junit.jupiter.api.Test;

/** DO1: the data-object screen defines, saves and reopens a data object. */
class DataObjectSaveTest {

	@Test
	void savesFetchesAndListsADataObject() throws Exception {
		String name = TestSupport.unique("DO1");
		int connectionId = TestSupport.createSourceConnection(name);
		DataObject dataObject = new DataObject();

		// Id 0 yields a new object with the screen's defaults: full refresh mode and not compiled.
		DataObjectVO vo = dataObject.fetchDataObject(0, TestSupport.USER, TestSupport.ORG);
		assertEquals("FULL REFRESH", vo.getDataSyncMode());
		assertEquals("N", vo.getIsCompiled());
		vo.setOrgId(TestSupport.ORG);
		vo.setLoggedUserId(TestSupport.USER);
		vo.setAppConnectionId(connectionId);
		vo.setEndpointName("POSTGRESQL");
		vo.setObjectName(name);
		vo.setDisplayName(name);
		// One unique name serves as the connection, object, display and alias name, so each lookup
		// below can match on it.
		vo.setAliasName(name);
		vo.setSprintName("S1");
		// Before the save the name is free and the check returns false; after the save the same
		// call throws APP4_0004.
		assertFalse(dataObject.doesNameAlreadyExists(name, "", "", connectionId, 0, TestSupport.ORG, "S1"));
		dataObject.validate(vo);
		DataObjectVO saved = (DataObjectVO) dataObject.save(vo);

		int id = saved.getDataObjectId();
		assertTrue(id > 0);
		List<List<Object>> rows = TestSupport.query("repository.url",
				"SELECT D.OBJECT_NAME, D.DATA_SYNC_STATUS, D.GUID, B.OBJECT IS NOT NULL FROM XTR_DATA_OBJECTS D"
						+ " JOIN XTR_DATA_OBJECT_BINARIES B ON B.DATA_OBJECT_ID = D.DATA_OBJECT_ID WHERE D.DATA_OBJECT_ID = ?",
				id);
		// A new object starts with sync status Open, has a binary row, and stores the GUID
		// returned on the saved copy.
		assertEquals(List.of(name, "Open", saved.getGUID(), true), rows.get(0));
		assertEquals(1, TestSupport.query("repository.url",
				"SELECT 1 FROM PFM_RECORD_SHARING WHERE RECORD_GUID = ? AND USER_ID = ? AND IS_OWNER = 'Y'",
				saved.getGUID(), TestSupport.USER).size());
		// Saving leaves the object locked by the user who saved it.
		ObjectDataVersionInfoVO lock = (ObjectDataVersionInfoVO) dataObject.getLockCode(saved.getGUID(), TestSupport.ORG);
		assertEquals("Y", lock.getIsLocked());
		assertEquals(TestSupport.USER, lock.getLockedBy());

		BusinessException duplicate = assertThrows(BusinessException.class, () -> dataObject
				.doesNameAlreadyExists(name, "", "", connectionId, 0, TestSupport.ORG, "S1"));
		assertEquals("APP4_0004", duplicate.getMessageVO().getCode());

		DataObjectVO fetched = (DataObjectVO) dataObject.fetch(id, TestSupport.ORG);
		assertEquals(name, fetched.getDisplayName());
		// The connection name resolves from the connection created under the same name.
		assertEquals(name, fetched.getAppConnectionName());
		DataObjectVO reopened = dataObject.fetchDataObject(id, TestSupport.USER, TestSupport.ORG);
		assertEquals(id, reopened.getDataObjectId());
		// fetchDataObjectVO takes no id and returns the object reopened just above.
		assertEquals(name, dataObject.fetchDataObjectVO(TestSupport.USER, TestSupport.ORG).getObjectName());
		assertNotNull(dataObject.fetchAll(connectionId, TestSupport.USER, TestSupport.ORG).stream()
				.filter(listed -> listed.getDataObjectId() == id && name.equals(listed.getAliasName())).findFirst()
				.orElse(null));

		// saved again from the screen, the object keeps when it was created
		TestSupport.execute("repository.url",
				"UPDATE XTR_DATA_OBJECTS SET CREATED_ON = 1577836800000 WHERE DATA_OBJECT_ID = " + id);
		DataObjectVO edited = (DataObjectVO) dataObject.fetch(id, TestSupport.ORG);
		edited.setLoggedUserId(TestSupport.USER);
		edited.setDisplayName(name + "_2");
		dataObject.save(edited);
		// The numeric column comes back as a BigDecimal, so the fixed value is compared in that
		// form.
		assertEquals(List.of(List.of(name + "_2", new BigDecimal(1577836800000L))), TestSupport.query(
				"repository.url", "SELECT DISPLAY_NAME, CREATED_ON FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?", id));
	}
}
