/*
 * Creates two source connections, switches one off with IS_ACTIVE = 'N', and checks that
 * fetchAssignedConnection lists the active one with its POSTGRESQL endpoint and leaves the
 * inactive one out.
 */
package com.evravan.appextract.dataobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.evravan.appextract.TestSupport;
import com.evravan.appextract.dataobject.business.EndpointDataObjectMap;
import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** DO12: the connection picker of the data-object screen lists the active source connections. */
class EndpointDataObjectMapTest {

	@Test
	void listsActiveSourceConnections() throws Exception {
		String name = TestSupport.unique("DO12");
		int connectionId = TestSupport.createSourceConnection(name);
		int inactiveId = TestSupport.createSourceConnection(name + "_OFF");
		TestSupport.execute("repository.url",
				"UPDATE COR_APP_CONNECTIONS SET IS_ACTIVE = 'N' WHERE APP_CONNECTION_ID = " + inactiveId);

		List<EndpointDataObjectMapVO> listed = new EndpointDataObjectMap()
				.fetchAssignedConnection(TestSupport.userProfile());
		List<String> names = listed.stream().map(EndpointDataObjectMapVO::getAppConnectionName)
				.collect(Collectors.toList());
		// Found by id because the list may also hold other connections; orElseThrow fails the test
		// if it is absent.
		EndpointDataObjectMapVO source = listed.stream().filter(vo -> vo.getAppConnectionId() == connectionId)
				.findFirst().orElseThrow();
		assertEquals(name, source.getAppConnectionName());
		assertEquals("POSTGRESQL", source.getEndpointName());
		// The inactive connection is checked by name only.
		assertFalse(names.contains(name + "_OFF"));
	}
}
