/*
 * Stand-in for the platform's node registry: hands out the services of the platform's nodes. The
 * file-server node and its file service come from the settings fileserver.host/port/user/password/root
 * (an SFTP server whose root is fileserver.root); the scheduler node gives its job status service.
 */
package com.evravan.appplatform.node;

import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.appscheduler.business.JobExecutionStatus;
import com.evravan.base.constants.Settings;
import com.evravan.base.fileserver.service.FileServerConfigurationService;

public final class NodeContext {

	private NodeContext() {
	}

	public static PfmNodeInfoVO getFileServerNodeInfoVO(int orgId, int userId) {
		PfmNodeInfoVO node = new PfmNodeInfoVO();
		node.setHostName(Settings.get("fileserver.host"));
		// Paths on the SFTP server are taken from its root, so the node's root folder is that root.
		node.setEntity2("");
		node.setEntity3(Settings.get("fileserver.user"));
		node.setEntity4(Settings.get("fileserver.password"));
		node.setEntity5(Settings.get("fileserver.port"));
		return node;
	}

	public static Object getContext(int orgId, String nodeType, int userId, String serviceName) {
		if ("file".equals(nodeType) && "configuration".equals(serviceName)) {
			return new FileServerConfigurationService(Settings.get("fileserver.root"));
		}
		if ("SCH".equals(nodeType) && "jobExecutionStatusContract".equals(serviceName)) {
			return new JobExecutionStatus(orgId);
		}
		throw new IllegalArgumentException("No service " + serviceName + " on node " + nodeType);
	}
}
