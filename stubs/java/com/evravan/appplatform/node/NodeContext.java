/*
 * Stand-in for the platform's node registry: hands out the services of the platform's nodes. The
 * file-server node and its file service come from the settings fileserver.host/port/user/password/root:
 * the node serves an SFTP server (Apache SSHD) whose root is fileserver.root, started once per process
 * when the module first asks for the node; the scheduler node gives its job status service.
 */
package com.evravan.appplatform.node;

import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.appscheduler.business.JobExecutionStatus;
import com.evravan.base.constants.Settings;
import com.evravan.base.fileserver.service.FileServerConfigurationService;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class NodeContext {

	private static SshServer fileServer;

	private NodeContext() {
	}

	public static PfmNodeInfoVO getFileServerNodeInfoVO(int orgId, int userId) {
		serveFileServer();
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

	/** The file-server node's SFTP server on the settings' host and port, accepting the settings' user. */
	private static synchronized void serveFileServer() {
		if (fileServer != null) {
			return;
		}
		try {
			Files.createDirectories(Paths.get(Settings.get("fileserver.root")));
			fileServer = SshServer.setUpDefaultServer();
			fileServer.setHost(Settings.get("fileserver.host"));
			fileServer.setPort(Integer.parseInt(Settings.get("fileserver.port")));
			fileServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
			fileServer.setPasswordAuthenticator((user, password, session) -> Settings.get("fileserver.user").equals(user)
					&& Settings.get("fileserver.password").equals(password));
			fileServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
			fileServer.setFileSystemFactory(new VirtualFileSystemFactory(Paths.get(Settings.get("fileserver.root"))));
			fileServer.start();
		} catch (BindException alreadyServed) {
			// another process on this machine serves the file-server node already
		} catch (IOException e) {
			fileServer = null;
			throw new UncheckedIOException(e);
		}
	}
}
